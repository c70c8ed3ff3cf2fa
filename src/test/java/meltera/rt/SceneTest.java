/*
 * Runs Java scenes and the engine's controls in a plain Activity's IView on the render core.
 * show() sets up a 480x800 game on a 1080x1920 surface, touch() turns game positions into screen
 * events, and frames are drawn with Host.frames, so controls read IInput just as they would on a
 * device. Draw checks read Host's recorded GL calls through drawnTextures.
 */
package meltera.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import meltera.root.shape.IMesh;
import ralvilin.ifactiongame.Host;
import ralvilin.time.if2d.game.IView;
import weldavan.game.scene.SBase;
import weldavan.game.scene.SCene;
import weldavan.game.scene.SText;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** Java scenes and the engine's controls, run in a view on the render core. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	GL10 gl = Host.gl();

	/** A 480x800 game on a 1080x1920 screen: 2.25 pixels a unit, 60 pixels down. */
	static IView show(GL10 gl, Class<? extends SBase> scene) {
		// A plain Activity, so no game pack from MainActivity is loaded.
		IView view = new IView(Robolectric.buildActivity(Activity.class).setup().get(), 480, 800, scene);
		view.run.onSurfaceCreated(gl, null);
		view.run.onSurfaceChanged(gl, 1080, 1920);
		return view;
	}

	/** A touch event at the game's (x, y). */
	static void touch(IView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The inverse of IView's mapping: game (10, 10) becomes screen (22.5, 82.5).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * 2.25f, 60 + y * 2.25f, 0));
	}

	static Bitmap solid(int color, int w, int h) {
		Bitmap b = IBitmap.CBitmap(w, h);
		b.eraseColor(color);
		return b;
	}

	/** The texture bound for each glDrawElements of the calls ("" when none was bound since the last). */
	static ArrayList<String> drawnTextures(List<String> calls) {
		// Each entry is the last glBindTexture since the previous draw; the binding resets after
		// every draw, so a draw that reuses the previous texture shows "".
		ArrayList<String> bound = new ArrayList<String>();
		String texture = "";
		for (String call : calls) {
			if (call.startsWith("glBindTexture"))
				texture = call;
			else if (call.startsWith("glDrawElements")) {
				bound.add(texture);
				texture = "";
			}
		}
		return bound;
	}

	@Test
	public void sceneShowsLogosAndNumberThenSwitchesOnTouch() {
		ArrayList<String> calls = new ArrayList<String>();
		GL10 gl = Host.gl(calls);
		IView view = show(gl, SCene.class);
		calls.clear();
		Host.frames(view, gl, 1);
		// All 51 planes are drawn in the first frame.
		assertEquals(51, IVal.xgMain.sb.GetSize());
		assertEquals(51, IVal.xgMain.sb.getActivitySize());
		IFont font = ReflectionHelpers.getField(IVal.scene, "font");
		assertEquals(3, font.drawFont.length);
		assertSame(font.getNum(7), font.drawFont[0]);
		assertSame(font.getNum(8), font.drawFont[2]);
		// 3 digits at 16 each.
		assertEquals(3 * 16, font.width);
		// 50 logos, 2 letterbox bars and each digit with its glyph's texture.
		ArrayList<String> bound = drawnTextures(calls);
		// 55 draws: 50 logos, 2 bars and the 3 digits of the number, each with its own bound
		// texture.
		assertEquals(55, bound.size());
		String seven = "glBindTexture[3553, " + IMesh.LoadGlTexture(gl, font.getNum(7)) + "]";
		String eight = "glBindTexture[3553, " + IMesh.LoadGlTexture(gl, font.getNum(8)) + "]";
		int at = bound.indexOf(seven);
		assertEquals(Arrays.asList(seven, eight, eight), bound.subList(at, at + 3));
		// Another count of digits gets its own quads and texture coordinates.
		font.drawNum(12345);
		calls.clear();
		Host.frames(view, gl, 1);
		bound = drawnTextures(calls);
		// Five digits make 57 draws, and the texture buffer holds 8 floats per quad: 4 corners
		// with 2 coordinates each.
		assertEquals(57, bound.size());
		at = bound.indexOf("glBindTexture[3553, " + IMesh.LoadGlTexture(gl, font.getNum(1)) + "]");
		for (int i = 0; i < 5; i++)
			assertEquals("glBindTexture[3553, " + IMesh.LoadGlTexture(gl, font.getNum(i + 1)) + "]", bound.get(at + i));
		assertEquals(5 * 8, ((FloatBuffer) ReflectionHelpers.getField(font, "mTextureBuffer")).capacity());
		font.drawNum(-12);
		// -12 keeps only its two digits; the minus sign gets no glyph.
		assertEquals(2, font.drawFont.length);
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		Host.frames(view, gl, 1);
		// One touch-down frame switches the scene to SText, whose render box holds just its text
		// line.
		assertTrue(IVal.scene instanceof SText);
		assertEquals(1, IVal.xgMain.sb.GetSize());
		// Releases the touch so OnTouchDown, a static in IInput, is not left set.
		touch(view, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void controlsAnswerTouchesOnTheRenderCore() throws Exception {
		IView view = show(gl, SText.class);
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Host.registerMedia(IVal.context);
		// Controls play dSound; registerMedia gives the asset a length under the MediaPlayer
		// shadow.
		IVal.dSound = new ISound("Audio/tap.wav", 100);

		Bitmap normal = solid(Color.GRAY, 100, 40), pressed = solid(Color.YELLOW, 100, 40);
		IButton button = new IButton(normal, pressed);
		button.setX(100);
		button.setY(100);
		// Game (150, 120) is inside the 100x40 button placed at (100, 100).
		touch(view, MotionEvent.ACTION_DOWN, 150, 120);
		assertTrue(button.update());
		assertSame(pressed, button.getBack().getBitmap());
		touch(view, MotionEvent.ACTION_UP, 150, 120);
		assertFalse(button.update());
		assertSame(normal, button.getBack().getBitmap());
		// isClick reports a click once and then clears it.
		assertTrue(button.isClick());
		assertFalse(button.isClick());
		// The click played dSound, which made one player.
		assertEquals(1, players.size());

		Bitmap on = solid(Color.GREEN, 80, 40), off = solid(Color.RED, 80, 40);
		ICheck[] checks = new ICheck[3];
		for (int i = 0; i < 3; i++) {
			checks[i] = new ICheck(on, off, "", null, i == 0);
			checks[i].setX(i * 100);
			checks[i].setOtherCheck(Arrays.asList(checks));
		}
		// Boxes are 80 wide at x 0, 100 and 200, so game x 140 falls in the second one.
		touch(view, MotionEvent.ACTION_UP, 140, 20);
		for (ICheck check : checks)
			check.update();
		// Boxes updated before the click show it on the next frame.
		for (ICheck check : checks)
			check.update();
		// Selecting one box in the group clears the others, including the one that started
		// selected.
		assertFalse(checks[0].selected);
		assertTrue(checks[1].selected);
		assertFalse(checks[2].selected);
		assertSame(on, checks[1].getBack().getBitmap());
		assertSame(off, checks[0].getBack().getBitmap());

		IScrollbar bar = new IScrollbar(solid(Color.DKGRAY, 200, 20), solid(Color.CYAN, 200, 20), 0, 100);
		IViewport window = bar.getTop().viewport;
		bar.valueAnimTo(100, 4);
		bar.update();
		// A 4-frame animation to 100 moves 25 per update, and the fill window is 200 * 25 / 100 =
		// 50 wide.
		assertEquals(25, bar.value);
		assertEquals(50, window.width);
		for (int i = 0; i < 3; i++)
			bar.update();
		assertEquals(100, bar.value);
		assertEquals(200, window.width);
		bar.setX(100);
		bar.setY(600);
		bar.valueAnimTo(80, 0);
		// Game y 580 is above the bar at y 600, so this press leaves the value at 80.
		touch(view, MotionEvent.ACTION_DOWN, 200, 580);
		bar.updateValue();
		assertEquals(80, bar.value);
		touch(view, MotionEvent.ACTION_MOVE, 150, 610);
		bar.updateValue();
		// (150 - 100) / 200 of the range 0..100 gives 25.
		assertEquals(25, bar.value);
		touch(view, MotionEvent.ACTION_UP, 150, 610);
		// Filled from the right, 50 of 200 shows the image's last 50: the window starts 150 in.
		bar.update();
		bar.dir = 1;
		bar.update();
		// With dir 1 the window starts 200 - 50 = 150 in from the bar's x.
		assertEquals(100 + 150, window.x, 0);
		bar.setX(50);
		assertEquals(50 + 150, window.x, 0);
		bar.setSlide(0, 600, 2);
		Host.frames(view, gl, 2);
		// The slide to x 0 over 2 frames moves the window with it, still 150 in.
		assertEquals(150, window.x, 0);

		IParticle particles = new IParticle(new Bitmap[] { solid(Color.WHITE, 4, 4) }, 5, 10, 0, null);
		particles.rect = new RectF(0, 0, 100, 100);
		particles.line = 50;
		particles.update();
		ISprite dot = particles.sprites[0];
		assertTrue(dot.isAnim());
		Host.frames(view, gl, 15);
		// By 15 frames the particle's animation has ended with it fully faded.
		assertFalse(dot.isAnim());
		assertEquals(0, dot.opacity, 0);
		// The next update starts the particle again, opaque, at or below the rect's bottom edge of
		// y 100.
		particles.update();
		assertTrue(dot.isAnim());
		assertEquals(1, dot.opacity, 0);
		assertTrue(dot.y >= 100);
	}
}
