/*
 * Builds the game's GL view: it resets the shared IVal game state, installs an IRun renderer for
 * the given scene class, and turns Android touch and key events into IInput's static fields. Touch
 * points are mapped from screen pixels to game units with the offsets and inverse zoom that
 * IRun.onSurfaceChanged stores, so the mapping holds only once a surface size is known. Events
 * arrive on the UI thread, and the one-shot flags set here are cleared by IRun after the frame
 * that first reads them.
 */
package ralvilin.time.if2d.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import meltera.rt.IInput;
import meltera.rt.ITouchPoint;
import meltera.rt.IVal;

import weldavan.game.scene.SBase;

import java.util.Arrays;

/**
 * The game's view: a GL surface that IRun draws, running the scene of the class handed over, and
 * feeding touches and keys into IInput.
 */
public class IView extends GLSurfaceView {
	public final IRun run;

	public IView(Activity activity, int gameWidth, int gameHeight, Class<? extends SBase> sceneClass) {
		super(activity);
		IVal.context = activity;
		// IRun.onSurfaceChanged divides by these to get the zoom, so they must be set before the
		// renderer sees a surface.
		IVal.GWidth = gameWidth;
		IVal.GHeight = gameHeight;
		// A new view starts its own render box and scene.
		IVal.xgMain = null;
		// With both null, the next onSurfaceChanged builds a fresh IGMain and a new scene from
		// sceneClass.
		IVal.scene = null;
		// RGBA at 8 bits each, a 16-bit depth buffer and an 8-bit stencil buffer; IRun clears the
		// stencil buffer every frame.
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		run = new IRun(sceneClass);
		setRenderer(run);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		// The pointer-less getters give the first pointer, in raw screen pixels.
		IInput.TouchX = e.getX();
		IInput.TouchY = e.getY();
		for (int i = 0; i < e.getPointerCount(); i++) {
			int id = e.getPointerId(i);
			// Slots are indexed by pointer id, so the array grows to the largest id seen, and
			// points persist between events.
			if (id >= IInput.touches.length)
				IInput.touches = Arrays.copyOf(IInput.touches, id + 1);
			if (IInput.touches[id] == null) {
				IInput.touches[id] = new ITouchPoint();
				IInput.touches[id].id = id;
			}
			ITouchPoint t = IInput.touches[id];
			// For example, with a 480x800 game on a 1080x1920 screen (zoom 2.25, bars 60 pixels
			// tall), screen y 960 becomes (960 - 60) / 2.25 = 400.
			t.clientX = (int) ((e.getX(i) - IVal.SceneDX) * IVal.SZoomFX);
			t.clientY = (int) ((e.getY(i) - IVal.SceneDY) * IVal.SZoomFY);
			// A POINTER_UP lifts only the finger at the action index; the other fingers stay held.
			boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| (action == MotionEvent.ACTION_POINTER_UP && i == e.getActionIndex());
			t.user = !lifted;
		}
		// OnTouchDown lasts until UP or CANCEL, while MOVE and UP are one-frame flags; CANCEL
		// raises no up flag, so it never reads as a release.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			IInput.OnTouchDown = true;
			break;
		case MotionEvent.ACTION_MOVE:
			IInput.OnTouchMove = true;
			break;
		case MotionEvent.ACTION_UP:
			IInput.OnTouchDown = false;
			IInput.OnTouchUp = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			IInput.OnTouchDown = false;
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, menu and home are consumed here; any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IInput.BackButton = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			IInput.MenuButton = true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			IInput.HomeButton = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
