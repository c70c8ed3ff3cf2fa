package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import meltera.root.shape.IMesh;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes bitmaps that sprites can draw into: decoded ones are mutable ARGB_8888.
 */
public class IBitmap {

	/**
	 * Mutable so a Canvas can draw into decoded bitmaps; ARGB_8888 keeps alpha.
	 */
	private static BitmapFactory.Options options() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inMutable = true;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return o;
	}

	/** From the app's assets; null when the asset is missing. */
	public static Bitmap ABitmap(String path) {
		try {
			InputStream is = IVal.context.getAssets().open(path);
			// decodeStream returns null for data it cannot decode, so null also means a bad image.
			Bitmap b = BitmapFactory.decodeStream(is, null, options());
			is.close();
			return b;
		} catch (IOException e) {
			Log.e("if2d", "no asset " + path);
			return null;
		}
	}

	/** From a file path. */
	public static Bitmap SDBitmap(String path) {
		// Null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path, options());
	}

	/** A blank, transparent bitmap. */
	public static Bitmap CBitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap BBitmap(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options());
	}

	/** Frees the bitmap's GL texture and recycles it. */
	public static void dispose(GL10 gl, Bitmap bitmap) {
		// The texture goes before the recycle; a bitmap already recycled is not recycled twice.
		IMesh.DeleteGlTexture(gl, bitmap);
		if (!bitmap.isRecycled())
			bitmap.recycle();
	}
}
