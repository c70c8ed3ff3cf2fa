/*
 * Holds the sprite box that drawables register with and drives one frame. update draws the box,
 * then the two border bars, then, in debug mode, an FPS line. initBar builds the bars that fill
 * the screen outside the game area, either left and right or above and below.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class IGMain {

	public IBox sb = new IBox();
	public int timeUpdate = 30, FPS;
	public ISprite bar1, bar2, SFPS;

	public IGMain() {
	}

	public void init() {
		initBar();
	}

	public void update(GL10 gl) {
		sb.update(gl);
		if (bar1 != null || bar2 != null) {
			bar1.update(gl);
			bar2.update(gl);
		}
		if (IVal.DEBUG) {
			drawFPS(gl);
			SFPS.update(gl);
		}
	}

	public void initBar() {
		if (bar1 == null || bar2 == null) {
			Bitmap bmp = null;
			Bitmap[] barp = null;
			int xwidth = 0, yheight = 0;
			// Side bars are used when SceneDX is positive: their width is the scaled margin plus 3
			// and their height is the game height. Otherwise top and bottom bars span the game
			// width. For SceneDX 40 and SZoomX 1.5, each side bar is 63 wide.
			xwidth = IVal.SceneDX > 0 ? (int) (IVal.SceneDX * IVal.SZoomX) + 3
					: IVal.GWidth;
			yheight = IVal.SceneDX > 0 ? IVal.GHeight
					: (int) (IVal.SceneDY * IVal.SZoomY);

			// With no margin no bars are made; they stay null, so a later call tries again.
			if (xwidth == 0 || yheight == 0)
				return;
			if (IVal.BackTesturePath != null) {
				barp = new Bitmap[2];
				if (IVal.SceneDX > 0) {
					barp[0] = IBitmap.ABitmap(IVal.BackTesturePath + "-2.png");
					barp[1] = IBitmap.ABitmap(IVal.BackTesturePath + "-3.png");
				} else {
					barp[0] = IBitmap.ABitmap(IVal.BackTesturePath + "-0.png");
					barp[1] = IBitmap.ABitmap(IVal.BackTesturePath + "-1.png");
				}
			} else {
				// Without border images, a 1x1 black bitmap is stretched to bar size through zoomX
				// and zoomY.
				bmp = IBitmap.CBitmap(1, 1);
				Canvas canvas = new Canvas(bmp);
				Paint mPaint = new Paint();
				mPaint.setColor(Color.BLACK);
				canvas.drawRect(new Rect(0, 0, 1, 1), mPaint);
			}
			if (IVal.BackTesturePath != null) {
				bar1 = new ISprite(xwidth, yheight, IColor.Transparent());
				bar2 = new ISprite(xwidth, yheight, IColor.Transparent());

				if (IVal.SceneDX > 0) {
					// Each image is aligned to the edge that touches the game area.
					bar1.drawBitmap(barp[0], xwidth - barp[0].getWidth(), 0,
							true);
					bar2.drawBitmap(barp[1], 0, 0, true);
				} else {
					bar1.drawBitmap(barp[0], 0, yheight - barp[0].getHeight(),
							true);
					bar2.drawBitmap(barp[1], 0, 0, true);
				}
			} else {
				bar1 = new ISprite(bmp);
				bar2 = new ISprite(bmp);
				bar1.zoomX = xwidth;
				bar1.zoomY = yheight;
				bar2.zoomX = xwidth;
				bar2.zoomY = yheight;
			}
			// The bars sit just outside the game area, one on each side.
			if (IVal.SceneDX > 0) {
				bar1.x = -xwidth;
				bar2.x = IVal.GWidth;
			} else {
				bar1.y = -yheight;
				bar2.y = IVal.GHeight;
			}
			bar1.mustShow = true;
			bar2.mustShow = true;
			bar1.disposeMin();
			bar2.disposeMin();
		}
	}

	public void drawFPS(GL10 gl) {
		timeUpdate++;
		// timeUpdate starts at 30, so the first call draws at once, and the text is then redrawn
		// every 30 calls. SFPS is created here before update uses it.
		if (timeUpdate >= 30) {
			if (SFPS == null) {
				SFPS = new ISprite(IBitmap.CBitmap(400, 50));
				SFPS.y = IVal.GHeight + IVal.GameDY - 30;
			}
			SFPS.clearBitmap();
			SFPS.drawText(
					"\\s[18]\\c[255,255,255]FPS:\\c[255,0,0]" + FPS
							+ "\\c[255,255,255]  Sprite:\\c[255,0,0]"
							+ sb.getActivitySize() + "/" + sb.GetSize(), 0, 0,
					2, IColor.Black(), false, 0);
			timeUpdate = 0;
		}
	}
}
