/*
 * Checks the engine's low-level rules: the letterbox figures from IRun, draw order by z with
 * viewport clipping, tweens and speeds, text codes, and the colour, binary file and preference
 * helpers. Tests draw with Host's recording GL and read its call list, so expectations are phrased
 * as GL calls and their arguments.
 */
package meltera.rt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import meltera.root.shape.IPlane;
import ralvilin.ifactiongame.Host;
import ralvilin.time.if2d.game.IView;
import weldavan.game.scene.SText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The rules that drawing, touch, files and colours rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty call list.
	 */
	List<String> calls = new ArrayList<String>();
	GL10 gl = Host.gl(calls);

	@Test
	public void letterboxFiguresFitTheGameToTheScreen() {
		IView view = SceneTest.show(gl, SText.class);
		IVal.DEBUG = true;
		Host.frames(view, gl, 1);
		IVal.DEBUG = false;
		// With DEBUG set for one frame, the FPS sprite must get white pixels in its top 50 rows.
		assertTrue(count(IVal.xgMain.SFPS, Color.WHITE, 0, 50) > 0);
		// 480x800 on 1080x1920: zoom = min(1080/480, 1920/800) = min(2.25, 2.4) = 2.25; the game
		// fills the width and (1920 - 1800) / 2 = 60 pixels are left above and below.
		assertEquals(2.25f, IVal.SZoomX, 1e-6);
		assertEquals(60, IVal.SceneDY, 1e-4);
		assertEquals(60 / 2.25f, IVal.GameDY, 1e-4);
		assertEquals(0, IVal.SceneDX, 0);
		// Turned to 1920x1080: zoom = min(1920/480, 1080/800) = 1.35, and the side bars are (1920
		// - 648) / 2 = 636 pixels wide.
		view.run.onSurfaceChanged(gl, 1920, 1080);
		assertEquals(1.35f, IVal.SZoomY, 1e-6);
		assertEquals(1 / 1.35f, IVal.SZoomFX, 1e-6);
		assertEquals(636, IVal.SceneDX, 1e-3);
		assertEquals(1920, IVal.SLong);
		IInput.TouchX = 636 + 135;
		IInput.TouchY = 270;
		// The expected values follow from (771 - 636) / 1.35 = 100 and, with no top bar, 270 /
		// 1.35 = 200.
		assertEquals(100, IInput.TouchXG());
		assertEquals(200, IInput.TouchYG());
	}

	@Test
	public void boxDrawsByZAndViewportsClip() {
		IView view = SceneTest.show(gl, SText.class);
		ISprite a = new ISprite(IBitmap.CBitmap(10, 10)), b = new ISprite(IBitmap.CBitmap(10, 10));
		IViewport window = new IViewport(40, 200, 400, 400, null), inner = new IViewport(350, 350, 100, 100, window);
		ISprite c = new ISprite(IBitmap.CBitmap(10, 10), inner);
		a.setColor(0.1f, 1, 1, 1);
		b.setColor(0.2f, 1, 1, 1);
		c.setColor(0.3f, 1, 1, 1);
		a.setZ(5);
		b.setZ(1);
		c.setZ(100);
		window.setZ(3);
		inner.showType = IViewport.Type.Round;
		Host.frames(view, gl, 1);
		calls.clear();
		// Only the second frame's calls are kept and checked.
		Host.frames(view, gl, 1);
		List<String> colours = new ArrayList<String>();
		for (String call : calls)
			if (call.startsWith("glColor4f"))
				colours.add(call.substring(10, 13));
		// SText's line (z 0), then b (1), c in the window (3), a (5), then the letterbox bars.
		assertEquals("[1.0, 0.2, 0.3, 0.1, 1.0, 1.0]", colours.toString());
		// inner is at (390, 550) in the game, cut by window to (390..440, 550..600): pixels
		// (878..990, 1298..1410), counted from the bottom for the scissor.
		assertEquals(new android.graphics.Rect(878, 1298, 990, 1410), inner.clipRect());
		// The scissor box is inner's rectangle counted from the bottom: 1920 - 1410 = 510, and 990
		// - 878 = 112 on each side.
		assertTrue(calls.contains("glScissor[878, 510, 112, 112]"));
		// inner's Round show type adds a stencil test, seen as this glStencilFunc call.
		assertTrue(calls.contains("glStencilFunc[514, 1, 1]"));
		// x 500 puts c outside inner's clip, so it is not shown unless mustShow forces it.
		c.x = 500;
		assertFalse(c.shown());
		c.mustShow = true;
		assertTrue(c.shown());
	}

	@Test
	public void tweensAndSpeedsMoveSprites() {
		IView view = SceneTest.show(gl, SText.class);
		ISprite s = new ISprite(IBitmap.CBitmap(10, 10));
		IViewport window = new IViewport(0, 0, 100, 100, null);
		ISprite inside = new ISprite(IBitmap.CBitmap(10, 10), window);
		int[] ones = { 0 };
		s.setOnEndActionOne(plane -> ones[0]++);
		// Each action that ends calls the one-shot callback, which is counted in ones.
		s.addAction(IPlane.action.zoom, 1, 1, 1);
		s.addAction(IPlane.action.rotate, 0, 1);
		s.slideTo(100, 40, 4);
		s.fadeTo(0, 2);
		window.slideTo(50, 0, 2);
		Host.frames(view, gl, 1);
		// slideTo(100, 40, 4) moves evenly over 4 frames: 100 / 4 = 25 and 40 / 4 = 10 after the
		// first.
		assertEquals(25, s.x, 1e-4);
		assertEquals(10, s.y, 1e-4);
		Host.frames(view, gl, 1);
		assertFalse(s.visible);
		assertEquals(2, ones[0]);
		Host.frames(view, gl, 2);
		assertEquals(100, s.x, 0);
		assertEquals(50, window.offX(), 0);
		inside.speedX = 1;
		inside.aSpeedX = 1;
		Host.frames(view, gl, 2);
		// 5 fits the speed being raised by aSpeedX before each step: 2, then 3.
		assertEquals(5, inside.x, 0);
		// Game x 57 is the window's 50 offset plus the sprite's 5 plus 2 inside it; game y 2 is 60
		// + 2 * 2.25 on the screen.
		IInput.TouchX = (50 + 5 + 2) * 2.25f;
		IInput.TouchY = 60 + 2 * 2.25f;
		assertTrue(inside.isSelected());
		// Game x 7 leaves out the window's offset, so the touch misses the sprite.
		IInput.TouchX = (5 + 2) * 2.25f;
		assertFalse(inside.isSelected());
	}

	@Test
	public void textCodesSetSizeColourEdgeAndWrap() {
		SceneTest.show(gl, SText.class);
		IVal.FONT_COLOR = IColor.White();
		ISprite s = new ISprite(IBitmap.CBitmap(60, 90));
		// \s[30] sets the size and each \c[r,g,b] colours the letters after it; with 0 as the
		// argument before the black colour, no black pixel appears.
		s.drawText("\\s[30]\\c[255,0,0]W\\c[0,255,0]W", 0, 0, 0, IColor.Black(), false, 10);
		assertTrue(count(s, Color.RED, 0, 30) > 0 && count(s, Color.GREEN, 0, 30) > 0);
		assertTrue(count(s, Color.RED, 12, 30) > 0);
		assertEquals(0, count(s, Color.BLACK, 0, 90));
		s.clearBitmap();
		// With 2 in that argument black shows around the letters, and with true and size 20 five
		// W's do not fit 60 pixels, so white appears below row 22 on later lines.
		s.drawText("WWWWW", 0, 0, 2, IColor.Black(), true, 20);
		assertTrue(count(s, Color.BLACK, 0, 20) > 0);
		assertTrue(count(s, Color.WHITE, 22, 90) > 0);
		assertTrue(ISprite.isABC123("Ab3") && !ISprite.isABC123("A b"));
	}

	/**
	 * Counts the pixels of the exact colour in rows fromY up to, but not including, toY.
	 */
	static int count(ISprite s, int color, int fromY, int toY) {
		int n = 0;
		for (int x = 0; x < s.width; x++)
			for (int y = fromY; y < toY; y++)
				if (s.getBitmap().getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void colourFilesAndPreferenceRules() throws Exception {
		// Alpha defaults to 255 when three parts are given; with only two parts even R stays 0.
		assertEquals(255, new IColor("1,2,3").A);
		assertEquals(4, new IColor("1,2,3,4").A);
		assertEquals(0, new IColor("1,2").R);
		assertEquals("\\c[1,2,3]", new IColor(1, 2, 3).TColor());
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, IColor.Red().OColor(), 0);

		List<Byte> bytes = new ArrayList<Byte>();
		IRWFile.writeInt(0x01020304, bytes);
		IRWFile.writeString("é", bytes);
		byte[] data = new byte[bytes.size() + 2];
		for (int i = 0; i < bytes.size(); i++)
			data[i] = bytes.get(i);
		data[bytes.size()] = (byte) 0xfe;
		data[bytes.size() + 1] = (byte) 0xff;
		IRWFile read = new IRWFile(data);
		assertEquals(0x01020304, read.readInt32());
		// The string was written as an int32 byte count followed by its UTF-8 bytes: 2 bytes for
		// é.
		assertEquals("é", new String(read.read(read.readInt32()), "UTF-8"));
		// The appended bytes 0xfe, 0xff read as -2, so readInt16 is little-endian; a readInt32
		// past the end then gives 0 and leaves the position at the end.
		assertEquals(-2, read.readInt16());
		assertEquals(0, read.readInt32());
		assertEquals(data.length, read.m_rpos);
		assertEquals("/b.png", IRWFile.GetFileName("a/b.png"));
		assertEquals(".png", IRWFile.GetFileEnd("a/b.png"));
		assertEquals("a", IRWFile.GetFilePath("a/b.png"));
		// 1536 is 1.5 * 1024.
		assertEquals("1.50KB", IRWFile.FileSize(1536));

		byte[] whole = { 1, 2, 3, 4, 5, 6 };
		// The stream is split into reads of 2 and 4 bytes, so GetDataAll must gather every read,
		// not just the first.
		InputStream parts = new SequenceInputStream(new ByteArrayInputStream(whole, 0, 2), new ByteArrayInputStream(whole, 2, 4));
		assertArrayEquals(whole, new IRWFile(parts).GetDataAll());
		try {
			// A stream whose read throws must make the constructor throw the IOException.
			new IRWFile(new InputStream() {
				public int read() throws IOException {
					throw new IOException("unreadable");
				}
			});
			fail("a failed read made a reader");
		} catch (IOException expected) {
		}

		SceneTest.show(gl, SText.class);
		IVal.pack = null;
		File save = new File(IVal.context.getFilesDir(), "save");
		IRWFile.writeFile(save.getPath(), bytes);
		assertEquals(0x01020304, new IRWFile(save.getPath()).readInt32());
		try {
			// Writing under a regular file as if it were a folder must surface an IOException.
			IRWFile.writeFile(new File(save, "inside").getPath(), bytes);
			fail("a failed write passed for a save");
		} catch (IOException expected) {
		}
		try {
			new IRWFile(new File(save, "inside").getPath());
			fail("a missing file made a reader");
		} catch (IOException expected) {
		}
		IFile file = new IFile("options");
		file.writeInt("volume", 7);
		// writeInt only stages the value: a fresh IFile reads 0 until writeCommit stores it.
		assertEquals(0, new IFile("options").readInt("volume"));
		file.writeCommit(null, 0);
		assertEquals(7, new IFile("options").readInt("volume"));
	}
}
