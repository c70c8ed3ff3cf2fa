/*
 * Runs the sample game through MainActivity and SMain and calls each script bridge from V8. Each
 * test starts the activity with Host, registers the Audio assets and draws one frame, so the
 * game's scripts have run their init before the test's own scripts. Scripts are run in RV.scene's
 * V8 runtime by js(); numbers come back as Double, and handles are numbers that Java turns into
 * long keys for the bridge maps. Frames run the main thread's queue between them, so dialogs,
 * fades and other posted work advance only through frames() or the looper.
 */
package ralvilin.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.eclipsesource.v8.V8;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import meltera.rt.IBitmap;
import meltera.rt.ISprite;
import meltera.rt.IVal;
import ralvilin.ifactiongame.Host;
import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.R;
import ralvilin.ifactiongame.RV;
import ralvilin.ifactiongame.SMain;
import ralvilin.mod.DMods;
import ralvilin.time.if2d.game.IView;
import weldavan.game.scene.DFile;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/** The sample game run by MainActivity and SMain, and scripts calling each bridge in it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	GL10 gl = Host.gl();
	ActivityController<MainActivity> controller;
	IView view;
	HashMap<DataSource, String> media;
	ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void start() throws Exception {
		// Set before start so the background music player made at startup is collected too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		controller = Host.start(gl);
		media = Host.registerMedia(controller.get());
		view = Host.view(controller.get());
		// After this frame the load order is complete and the music is playing.
		Host.frames(view, gl, 1);
	}

	Object js(String script) {
		return RV.scene.jsV8.executeScript(script);
	}

	void frames(int count) {
		Host.frames(view, gl, count);
	}

	@Test
	public void startsTheGameAndRunsItsScriptsInOrder() {
		assertEquals(480, IVal.GWidth);
		assertEquals(800, IVal.GHeight);
		assertTrue(IVal.scene instanceof SMain);
		// Each mod's scripts load first, in mod order, then modInit, each mod's init, and mainInit
		// last.
		assertEquals("Banner 1, Banner 2, Clock 1, modInit, Banner init, Clock init, mainInit",
				js("order.join(', ')"));
		String log = ShadowLog.getLogsForTag("if2d").toString();
		assertTrue(log.contains("Banner") && log.contains("Clock"));
		// Redefining mainUpdate replaces the function the scene calls every frame.
		js("var n = 0; function mainUpdate() { n++; }");
		frames(3);
		assertEquals(3.0, js("n"));
		// Destroying the activity releases the V8 runtime, so any later script call throws
		// IllegalStateException.
		controller.pause().stop().destroy();
		try {
			js("n");
			throw new AssertionError("the runtime outlived the activity");
		} catch (IllegalStateException released) {
		}
	}

	@Test
	public void packWithoutModsRunsAsBefore() {
		// Without iFMods in the pack, loadMod leaves RV.mod null; a new surface size with no scene
		// builds SMain again, and only mainInit runs.
		IVal.pack.fileList.list.remove("iFMods");
		RV.mod = null;
		controller.get().loadMod();
		assertNull(RV.mod);
		IVal.scene = null;
		view.run.onSurfaceChanged(gl, 1080, 1920);
		frames(1);
		assertEquals("mainInit", js("order.join(', ')"));
	}

	@Test
	public void failedSetupReleasesItsRuntimeAndRetries() {
		// Without Script.ifapp the setup fails; the next frame builds a new runtime and releases
		// the failed one.
		IVal.pack.fileList.list.remove("Script.ifapp");
		IVal.scene = null;
		view.run.onSurfaceChanged(gl, 1080, 1920);
		frames(1);
		V8 failed = RV.scene.jsV8;
		frames(1);
		assertNotSame(failed, RV.scene.jsV8);
		try {
			failed.executeScript("1");
			throw new AssertionError("the failed setup's runtime was kept");
		} catch (IllegalStateException released) {
		}
	}

	@Test
	public void modsFileCutShortKeepsTheModsReadWhole() {
		DFile whole = IVal.pack.fileList.list.get("iFMods"), cut = new DFile();
		cut.point = whole.point;
		// The copy ends 10 bytes early, inside the second mod, so only Banner, read whole with its
		// 2 scripts, is kept.
		cut.length = whole.length - 10;
		IVal.pack.fileList.list.put("cut", cut);
		DMods mods = new DMods();
		mods.load("cut");
		assertEquals(1, mods.mods.size());
		assertEquals("Banner", mods.mods.get(0).project.name);
		assertEquals(2, mods.mods.get(0).script.list.size());
	}

	@Test
	public void drawsFromScripts() {
		JSprite sprites = RV.scene.jsprite;
		int before = IVal.xgMain.sb.GetSize();
		// -1 as the last argument means no viewport.
		js("var b = if2d_bmp_CBitmap(40, 20), s = if2d_sprite_creatISpriteBitmap(b, -1);"
				+ "if2d_sprite_drawRect(s, 0, 0, 5, 5, 255, 0, 0, 255);"
				+ "if2d_sprite_drawText(s, 'A', 0, 10, 0, 0, 0, 0, 255, false, 16);"
				+ "if2d_sprite_setX(s, 33); if2d_sprite_setZoomX(s, 2); if2d_sprite_setOpacity(s, 0.5);"
				+ "var v = if2d_viewport_creatView(10, 20, 100, 100, -1);"
				+ "var c = if2d_bcof_creatBCof(b, 0, 0, 5, 5), s2 = if2d_sprite_creatISpriteBCof(c, v);"
				+ "var missing = if2d_bmp_ABitmap('Graphics/none.png');");
		frames(1);
		ISprite s = sprites.hashMap.get(((Number) js("s")).longValue());
		assertEquals(Color.RED, s.getBitmap().getPixel(2, 2));
		assertTrue(count(s, Color.WHITE) > 0);
		assertEquals(33, s.x, 0);
		assertEquals(2, s.zoomX, 0);
		ISprite cut = sprites.hashMap.get(((Number) js("s2")).longValue());
		// s2 is a 5x5 cut from the top-left of b, where the red square was drawn.
		assertEquals(5, cut.width);
		assertEquals(Color.RED, cut.getBitmap().getPixel(4, 4));
		assertTrue(cut.viewport == RV.scene.jviewport.get(((Number) js("v")).longValue()));
		// The script added three planes to the render box, and disposeMin removes one.
		assertEquals(before + 3, IVal.xgMain.sb.GetSize());
		// A path with no file still gives a bitmap, with red at (50, 90).
		assertEquals(Color.RED, RV.scene.jbitmap.get(((Number) js("missing")).longValue()).getPixel(50, 90));
		js("if2d_sprite_disposeMin(s)");
		assertEquals(before + 2, IVal.xgMain.sb.GetSize());
	}

	static int count(ISprite s, int color) {
		int n = 0;
		for (int x = 0; x < s.width; x++)
			for (int y = 0; y < s.height; y++)
				if (s.getBitmap().getPixel(x, y) == color)
					n++;
		return n;
	}

	/** The last player made for the asset. */
	MediaPlayer player(String name) {
		// The loop runs to the end, so the last matching player wins.
		MediaPlayer found = null;
		for (MediaPlayer p : players)
			if (name.equals(media.get(shadowOf(p).getDataSource())))
				found = p;
		return found;
	}

	@Test
	public void playsSoundFromScripts() {
		// The game's Audio/title.ogg is played as iFAudio maps it.
		assertTrue(player("Audio/title.wav").isLooping());
		ShadowMediaPlayer bgm = shadowOf(player("Audio/title.wav"));
		assertEquals(ShadowMediaPlayer.State.STARTED, bgm.getState());
		assertEquals(0.8f, bgm.getLeftVolume(), 0.001f);
		js("if2d_audio_SEPlay('Audio/tap.wav', 50); if2d_audio_SEPlay('Audio/tap.wav', 50)");
		// Each SEPlay made its own player beside the background music's.
		assertEquals(2, players.size() - 1);
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, bgm.getState());
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, bgm.getState());
		js("if2d_audio_SEStop(); if2d_audio_BGMPlay('Audio/title.ogg', 40)");
		// Stopping and replaying the track ends the old player, and a new one is made for it.
		assertEquals(ShadowMediaPlayer.State.END, bgm.getState());
		ShadowMediaPlayer second = shadowOf(player("Audio/title.wav"));
		js("if2d_audio_BGMFade(6)");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// After 50 ms of main-looper time the fade has taken the volume below 0.4, and by 150 ms
		// it has ended the player.
		assertTrue(second.getLeftVolume() < 0.4f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ShadowMediaPlayer.State.END, second.getState());
	}

	@Test
	public void scriptsSeeTouchesAndKeys() {
		js("function mainUpdate() { seen = [if2d_input_getDown(), if2d_input_getUp(), if2d_input_getGameTouchX(),"
				+ "if2d_input_getGameTouchY(), if2d_input_getBackButton()].join() + ' ' + if2d_input_getTouchs().join(); }");
		long now = SystemClock.uptimeMillis();
		// The game is 1080x1800 on the screen, 60 pixels down: (540, 960) is its (240, 400).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
		frames(1);
		// While held, the touch list gives the pointer id and its game position: 0, 240, 400.
		assertEquals("true,false,240,400,false 0,240,400", js("seen"));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 540, 960, 0));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
		// The release and back key show for one frame; the lifted finger is no longer listed.
		assertEquals("false,true,240,400,true ", js("seen"));
		frames(1);
		// IRun clears the one-frame flags, while the last game touch position is kept.
		assertEquals("false,false,240,400,false ", js("seen"));
	}

	@Test
	public void typedTextReachesTheScript() {
		js("if2d_fuc_InputText('title', 'Your name', null)");
		// The dialog opens only after a frame lets the main thread run.
		frames(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = dialog.findViewById(R.id.editText1);
		assertEquals("Your name", field.getText().toString());
		// A quote, a newline and a backslash must reach the script unchanged.
		field.setText("it's\n\\me");
		// The IME's Go key only hides the keyboard.
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		frames(1);
		assertEquals("it's\n\\me", js("if2d_fuc_ReInput"));
	}

	@Test
	public void readsPackFilesAndKeepsSaves() {
		// The position is 4 for the mark, 4 for the int, then a 4-byte length and the 11 bytes of
		// "Sample game": 23.
		assertEquals("INFO 1 Sample game 23", js("var f = if2d_rwfile_creatRWFIle('Data/info.dat');"
				+ "[if2d_rwfile_readMS(f, 4), if2d_rwfile_readInt(f), if2d_rwfile_readString(f), if2d_rwfile_getPos(f)].join(' ')"));
		// A path with no file and an unknown handle give -1 or "" instead of throwing.
		assertEquals(-1.0, js("if2d_rwfile_creatRWFIle('Data/none.dat')"));
		assertEquals(-1.0, js("if2d_rwfile_readInt(99)"));
		assertEquals("", js("if2d_rwfile_readString(99)"));
		js("if2d_rwfile_WriteFile('name', 'Ann')");
		controller.pause().stop().destroy();
		controller = Host.start(gl);
		view = Host.view(controller.get());
		frames(1);
		// The save outlives the destroyed activity and is read by the next one; an unknown key
		// gives "".
		assertEquals("Ann", js("if2d_rwfile_LoadFile('name')"));
		assertEquals("", js("if2d_rwfile_LoadFile('never')"));
	}

	@Test
	public void fetchesWebText() throws Exception {
		// Port 0 lets the system choose a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "héllo".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
		try {
			assertEquals("héllo", js("if2d_web_getUrl('" + url + "')"));
		} finally {
			server.stop(0);
		}
		// Once the server has stopped, the call returns "" rather than throwing.
		assertEquals("", js("if2d_web_getUrl('" + url + "')"));
	}

	@Test
	public void measuresTextAndSetsFonts() {
		assertTrue(((Number) js("if2d_font_getWidth('Wide text', 20)")).doubleValue() > 
				((Number) js("if2d_font_getWidth('W', 20)")).doubleValue());
		assertEquals(20.0, js("if2d_font_getHeight('W', 20)"));
		assertEquals("480 800", js("if2d_val_getGW() + ' ' + if2d_val_getGH()"));
		js("if2d_val_setFontSize(30); if2d_val_setFontColor(0, 0, 255, 255)");
		ISprite s = new ISprite(IBitmap.CBitmap(60, 40));
		s.drawText("W", 0, 0);
		// The font size and colour set by the script hold for Java drawing done afterwards.
		assertEquals(30, IVal.FONT_SIZE);
		assertTrue(count(s, Color.BLUE) > 0);
	}
}
