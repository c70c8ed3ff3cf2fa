/*
 * Plays the real MainActivity through Host: 30 frames, a tap in the middle of the screen, 10 more
 * frames, then prints the game's log lines, the render box counts, script globals, each sound
 * player's state and the saved taps preference. Nothing is asserted; the printout is the result.
 */
package ralvilin.ifactiongame;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import meltera.rt.IVal;
import ralvilin.time.if2d.game.IView;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app's game (src/main/assets) in MainActivity under Robolectric, with Host
 * playing the device, and prints what the game did.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void play() throws Exception {
		ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener must be in place before the activity starts so that players made during
		// startup are also collected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		GL10 gl = Host.gl();
		ActivityController<MainActivity> controller = Host.start(gl);
		// The map returned is used only at the end, to turn each player's data source back into an
		// asset name.
		HashMap<DataSource, String> media = Host.registerMedia(controller.get());
		IView view = Host.view(controller.get());
		Host.frames(view, gl, 30);
		System.out.println("30 frames drawn; a tap at (540, 960) on the 1080x1920 screen");
		// With MainActivity's 480x800 game at zoom 2.25 and 60 pixels down, the screen centre
		// (540, 960) is the game's (240, 400).
		Host.tap(view, 540, 960);
		Host.frames(view, gl, 10);
		// One more idle runs any messages posted during the last frame before results are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("log:");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Only the game's own tags are printed; other log lines are skipped.
			if (item.tag.startsWith("if2d") || item.tag.startsWith("js") || item.tag.equals("IAudio"))
				System.out.println("  " + item.tag + ": " + item.msg);
		}
		System.out.println("render box: " + IVal.xgMain.sb.GetSize() + " planes, "
				+ IVal.xgMain.sb.getActivitySize() + " drawn in the last frame");
		// order and title are globals set by the game's scripts in the scene's V8 runtime.
		System.out.println("script: order = " + RV.scene.jsV8.executeScript("order.join(', ')")
				+ "; title = " + RV.scene.jsV8.executeScript("title")
				+ "; the tap in the game at " + RV.scene.jsV8.executeScript("[if2d_input_getGameTouchX(), if2d_input_getGameTouchY()].join(', ')"));
		System.out.println("sounds:");
		for (MediaPlayer p : players) {
			ShadowMediaPlayer s = shadowOf(p);
			System.out.println("  " + media.get(s.getDataSource()) + " " + s.getState()
					+ (p.isLooping() ? " looping" : "") + " volume " + s.getLeftVolume());
		}
		System.out.println("saved: taps = " + controller.get().getSharedPreferences("data", 0).getString("taps", ""));
		// The results must be read before this, since destroying the activity releases the script
		// runtime.
		controller.pause().stop().destroy();
	}
}
