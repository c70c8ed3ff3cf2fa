package meltera.rt;

import android.graphics.Bitmap;

/**
 * A rectangle cut out of a bitmap; the bitmap stays its owner's.
 */
public class IBCof {
	public Bitmap bitmap;
	public int x, y, width, height;

	public IBCof(Bitmap bitmap, int x, int y, int width, int height) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Drops only the reference; the bitmap is not recycled.
	 */
	public void dispose() {
		bitmap = null;
	}
}
