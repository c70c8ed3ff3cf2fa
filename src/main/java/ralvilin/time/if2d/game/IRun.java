package ralvilin.time.if2d.game;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import meltera.rt.IGMain;
import meltera.rt.IInput;
import meltera.rt.IVal;

import weldavan.game.scene.SBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer: sets the screen figures from the surface, makes the scene once, then runs and
 * draws it each frame.
 */
public class IRun implements GLSurfaceView.Renderer {
	/** The GL of the frame being drawn, for the work that scripts do on it. */
	public static GL10 gl;

	private final Class<? extends SBase> sceneClass;
	/**
	 * Uptime in ms when the current FPS count began; frames counts the draws since then.
	 */
	private long second;
	private int frames;

	public IRun(Class<? extends SBase> sceneClass) {
		this.sceneClass = sceneClass;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0, 0, 0, 1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	}

	/**
	 * The game keeps its aspect: it is zoomed to fit the screen and centred, with bars on the
	 * sides left over. GL draws in a square of the longer side, centred, so GL units are
	 * 2 / SLong per screen pixel.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		IVal.SWidth = width;
		IVal.SHeight = height;
		// The smaller ratio fits the whole game on screen. For a 480x800 game on 1080x1920:
		// min(2.25, 2.4) = 2.25, so SceneDY = (1920 - 1800) / 2 = 60 and GameDY = 60 / 2.25 ≈
		// 26.7.
		float zoom = Math.min(1f * width / IVal.GWidth, 1f * height / IVal.GHeight);
		IVal.SZoomX = IVal.SZoomY = zoom;
		IVal.SZoomFX = IVal.SZoomFY = 1 / zoom;
		IVal.SceneDX = (width - IVal.GWidth * zoom) / 2;
		IVal.SceneDY = (height - IVal.GHeight * zoom) / 2;
		// The bars measured in game units, for turning screen points into game points.
		IVal.GameDX = IVal.SceneDX / zoom;
		IVal.GameDY = IVal.SceneDY / zoom;
		IVal.SLong = Math.max(width, height);
		IVal.XRATIO = 2 * zoom / IVal.SLong;
		gl.glViewport(0, (height - IVal.SLong) / 2, IVal.SLong, IVal.SLong);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1, 1, -1, 1, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The render box and scene are made once and survive later surface changes; IView clears
		// both when a new view starts afresh.
		if (IVal.xgMain == null) {
			IVal.xgMain = new IGMain();
			IVal.xgMain.init();
		}
		if (IVal.scene == null) {
			try {
				// Needs a public no-argument constructor; a failure is rethrown unchecked.
				IVal.scene = sceneClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Init runs after the screen figures above are set, so the scene can use them.
			IVal.scene.Init();
		}
	}

	public void onDrawFrame(GL10 gl) {
		// Scripts read this during the frame, so it is set before the scene updates.
		IRun.gl = gl;
		// The one-shot inputs last the frame that first sees them.
		boolean up = IInput.OnTouchUp, move = IInput.OnTouchMove, back = IInput.BackButton,
				menu = IInput.MenuButton, home = IInput.HomeButton;
		// Depth test is off, so only colour and stencil are cleared.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The scene changes its planes before the render box draws them, so changes show in this
		// frame.
		IVal.scene.update();
		IVal.xgMain.update(gl);
		if (up)
			IInput.OnTouchUp = false;
		if (move)
			IInput.OnTouchMove = false;
		if (back)
			IInput.BackButton = false;
		if (menu)
			IInput.MenuButton = false;
		if (home)
			IInput.HomeButton = false;
		// FPS becomes the number of frames drawn over a span of at least 1000 ms.
		frames++;
		long now = SystemClock.uptimeMillis();
		if (now - second >= 1000) {
			IVal.xgMain.FPS = frames;
			frames = 0;
			second = now;
		}
	}
}
