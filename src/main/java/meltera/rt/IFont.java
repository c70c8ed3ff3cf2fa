/*
 * Draws an integer's digits as a row of textured quads, one quad per decimal digit, using ten
 * digit bitmaps that are either cut from one horizontal strip or supplied directly. Each instance
 * registers itself with the shared sprite box on construction and stays hidden until drawNum picks
 * the glyphs, sizes the mesh and builds per-digit indices. The next draw rebuilds texture
 * coordinates in updateBuffer and then uploads one texture per digit in drawElements. That order
 * matters, because drawElements clears the reload flag that updateBuffer checks. dispose recycles
 * the glyph bitmaps and unregisters the object.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import meltera.root.shape.IPlane;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class IFont extends IPlane {

	/**
	 * fontBitmap is the source strip, if any; fonts holds the glyphs indexed by digit value, so
	 * fonts[7] is drawn for a 7.
	 */
	Bitmap fontBitmap, fonts[];
	/**
	 * Per-digit index buffers and their lengths, both sized to the digit count by initBuff.
	 */
	private ShortBuffer[] indicesBuffer = null;
	private int[] numOfIndices = null;
	boolean isShow;
	int width = 0, height = 0;
	/**
	 * Glyphs for the number being shown, in digit order. They are the same objects as entries of
	 * fonts, so dropping them recycles nothing.
	 */
	Bitmap[] drawFont;
	/**
	 * Set by drawNum so the next draw rebuilds UV coordinates and uploads textures; drawElements
	 * clears it afterwards.
	 */
	boolean mShouldLoadTexture;
	/**
	 * One GL texture name per entry of drawFont, in the same order.
	 */
	private int[] textureIds;

	public IFont(Bitmap s1) {
		this.fontBitmap = s1;
		this.fonts = readNum(fontBitmap);
		IVal.xgMain.sb.add(this);
		isShow = false;
	}

	public IFont(Bitmap[] s1) {
		this.fonts = s1;
		IVal.xgMain.sb.add(this);
		isShow = false;
	}

	public void setZ(int Z) {
		IVal.xgMain.sb.set_zs(this, Z);
	}

	private void initBuff(int size) {
		indicesBuffer = new ShortBuffer[size];
		numOfIndices = new int[size];
	}

	public void drawNum(int s1) {
		// Each decimal digit becomes one glyph; the strip has no minus sign, so a negative number
		// shows its digits alone.
		String s = (s1 + "").replace("-", "");
		char[] cs = s.toCharArray();
		disposeDrawFont();
		drawFont = new Bitmap[cs.length];
		initBuff(cs.length);
		int h = 0, w = 0;
		// All glyphs are treated as one size: the mesh width below is the digit count times the
		// last glyph's width.
		for (int a = 0; a < cs.length; a++) {
			String as = String.valueOf(cs[a]);
			int ai = Integer.valueOf(as);
			drawFont[a] = getNum(ai);
			w = drawFont[a].getWidth();
			h = drawFont[a].getHeight();

		}
		// For 305 with 12x20 glyphs this gives width 36, height 20 and three quads.
		width = drawFont.length * w;
		height = h;
		setMesh(width, height, drawFont.length);
		initIndices();
		mShouldLoadTexture = true;
		isShow = true;
	}

	@Override
	protected void updateBuffer() {
		// New digits need four UV pairs each, which updateTextureCoordinates makes only anew.
		if (mShouldLoadTexture) {
			mTextureBuffer = null;
			updateTextureCoordinates();
		}
	}

	public Bitmap getNum(int s1) {
		if (fonts != null && fonts[s1] != null)
			return fonts[s1];
		else
			return null;
	}

	public static Bitmap[] readNum(Bitmap bitmap1) {
		if (bitmap1 == null)
			return null;
		else {
			// Each glyph is one tenth of the strip width at full height. Slice k is made by
			// shifting the strip left by k*i, so its columns k*i to k*i+i-1 land on the new
			// bitmap; a 200-pixel strip gives 20-pixel glyphs, and digit 3 takes columns 60 to 79.
			int i = bitmap1.getWidth() / 10, j = bitmap1.getHeight();
			Bitmap abitmap[] = new Bitmap[10];
			for (int k = 0; k < 10; k++) {
				Bitmap bitmap2 = Bitmap.createBitmap(i, j,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap2);
				Matrix matrix = new Matrix();
				float af[] = { 1.0F, 0.0F, -(k * i), 0.0F, 1.0F, 0.0F, 0.0F,
						0.0F, 1.0F };
				matrix.setValues(af);
				canvas.drawBitmap(bitmap1, matrix, null);
				abitmap[k] = bitmap2;
			}

			return abitmap;
		}
	}

	private void initIndices() {
		for (int i = 0; i < drawFont.length; i++) {
			// Quad i owns vertices 4i to 4i+3 and is split into two triangles; for i=2 the indices
			// are 8,9,10 and 9,11,10.
			short d = (short) (i * 4);
			short al[] = { (short) (d + 0), (short) (d + 1), (short) (d + 2),
					(short) (d + 1), (short) (d + 3), (short) (d + 2), };
			setIndices(al, i);
		}
	}

	@Override
	public void draw(GL10 gl) {
		// Nothing is drawn until drawNum has run, nor while the number is hidden or fully
		// transparent.
		if (!visible || opacity == 0.0F || !isShow) {
			return;
		} else {
			gl.glPushMatrix();
			float tx = x;
			float ty = y;
			if (viewport != null) {
				tx = x + viewport.x + viewport.ox;
				ty = y + viewport.y + viewport.oy;
			}
			// When the width exceeds the height, the y position is pushed down by the width-height
			// difference scaled by SZoomFY.
			if (IVal.SWidth > IVal.SHeight) {
				ty = ty + (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY;
			}
			// rotation centre uses the offset position, the final translation does not
			float rx = tx + yx;
			float ry = ty + yy;
			float MX = IVal.GameDX;
			float MW = IVal.SLong;
			float CX = (MW + MX) / 2;
			float GX = IVal.GWidth / 2.0f, GY = IVal.GHeight / 2.0f;
			float CS = IVal.XRATIO;
			float Ases = 1.0f / CX;
			float Bses = IVal.SWidth / 2.0f;
			float Cses = Ases * Bses;
			float scx = Cses - 1.0f;
			// The pivot is the centre of the number in game pixels, taken relative to the game
			// centre and scaled by XRATIO. x is also shifted by scx, and y is negated.
			float rmx = ((rx + width / 2) - GX) * CS + scx;
			float rmy = -(((ry + height / 2) - GY) * CS);
			// Translating to the pivot, rotating, then translating back turns the number by angle
			// about its centre.
			gl.glTranslatef(rmx, rmy, 0);
			gl.glRotatef(angle, 0, 0, 1);
			gl.glTranslatef(-(rmx), -(rmy), 0);
			// Must run before drawElements, because it reads mShouldLoadTexture, which
			// drawElements clears.
			updateBuffer();
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
			if (drawFont == null) {
				gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3]);
			} else {
				gl.glColor4f(rgba[0] * opacity, rgba[1] * opacity, rgba[2]
						* opacity, opacity);
			}
			if (colorBuffer != null) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			}
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glTranslatef(toGLWidth(tx), -toGLHeight(ty), 0);
			drawElements(gl);
			// Turns off the client states and capabilities this draw may have enabled, so the next
			// object starts without them.
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_ALPHA_TEST);
			gl.glPopMatrix();
			return;
		}
	}

	@Override
	public void update(GL10 gl) {
		super.update(gl);
		draw(gl);
	}

	@Override
	protected void setIndices(short[] Indices, int index) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(Indices.length * 2); // short
																		// is 2
																		// bytes,
																		// not 1
		vbb.order(ByteOrder.nativeOrder());
		// GL reads index data from a direct buffer in native byte order. Position is reset to 0 so
		// drawing starts at the first index.
		indicesBuffer[index] = vbb.asShortBuffer();
		indicesBuffer[index].put(Indices);
		indicesBuffer[index].position(0);
		numOfIndices[index] = Indices.length;
	}

	@Override
	protected void drawElements(GL10 gl) {
		if (drawFont == null)
			return;
		// Textures are uploaded once per drawNum, not on every frame.
		if (mShouldLoadTexture) {
			textureIds = new int[drawFont.length];
			for (int i = 0; i < drawFont.length; i++)
				textureIds[i] = LoadGlTexture(gl, drawFont[i]);
			mShouldLoadTexture = false;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		// Each digit binds its own texture and draws its six indices.
		for (int i = 0; i < drawFont.length; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
			gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices[i],
					GL10.GL_UNSIGNED_SHORT, indicesBuffer[i]);
		}
	}

	@Override
	protected void updateTextureCoordinates() {
		List<Float> temp = new ArrayList<Float>();
		float[] textureCoordinates;
		for (int i = 0; i < drawFont.length; i++) {
			// Adds four UV pairs per digit, one per quad corner: (0,1),(1,1),(0,0),(1,0), so three
			// digits give 24 floats. Nothing is added unless updateBuffer has first cleared
			// mTextureBuffer.
			if (mTextureBuffer == null && drawFont != null) {
				temp.add(0.0f);
				temp.add(1.0f);
				temp.add(1.0f);
				temp.add(1.0f);
				temp.add(0.0f);
				temp.add(0.0f);
				temp.add(1.0f);
				temp.add(0.0f);
			}
		}
		textureCoordinates = new float[temp.size()];
		for (int k = 0; k < textureCoordinates.length; k++) {
			textureCoordinates[k] = temp.get(k);
		}
		setTextureCoordinates(textureCoordinates);
	}

	@Override
	public void dispose() {
		// Glyph bitmaps are recycled first; then the shown references are dropped and the object
		// leaves the sprite box.
		disposeBitmap();
		disposeMin();
	}

	public void disposeMin() {
		// Unlike dispose, this keeps fonts and fontBitmap alive.
		disposeDrawFont();
		IVal.xgMain.sb.Remove(this);
	}

	public void disposeBitmap() {
		if (fonts != null) {
			for (int a = 0; a < fonts.length; a++) {
				if (!fonts[a].isRecycled()) {
					fonts[a].recycle();
				}
				fonts[a] = null;
			}
			fonts = null;
		}
		if (fontBitmap != null) {
			if (!fontBitmap.isRecycled()) {
				fontBitmap.recycle();
			}
			fontBitmap = null;
		}
	}

	private void disposeDrawFont() {
		// Only nulls the references; the bitmaps belong to fonts and are recycled by
		// disposeBitmap.
		if (drawFont != null) {
			for (int a = 0; a < drawFont.length; a++) {
				drawFont[a] = null;
			}
			drawFont = null;
		}
	}

	/**
	 * 计算一整行字符串的长度
	 */

	public static int GetWidth(String str, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// With both typefaces set, the string is measured one character at a time and the widths
		// are summed. Characters accepted by ISprite.isABC123 use fontABCType and the rest use
		// fontType. Otherwise the whole string is measured with fontType, or with the default
		// typeface if none is set.
		if (IVal.fontABCType != null && IVal.fontType != null) {
			int width = 0;
			String terStr = new String(str);
			String abcChar = "";
			while (terStr.length() > 0) {
				abcChar = terStr.substring(0, 1);
				terStr = terStr.substring(1, terStr.length());
				if (ISprite.isABC123(abcChar)) {
					paint.setTypeface(IVal.fontABCType);
				} else {
					paint.setTypeface(IVal.fontType);
				}
				width += GetWidth(abcChar, paint);
			}
			return width;
		} else if (IVal.fontType != null) {
			paint.setTypeface(IVal.fontType);
		}
		return GetWidth(str, paint);
	}

	/**
	 * 计算单个字高度
	 */
	public static int GetHeight(String str, int textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		if (IVal.fontType != null) {
			paint.setTypeface(IVal.fontType);
		}
		return GetHeight(str, paint);
	}

	/**
	 * 计算单个字宽度
	 */
	public static int GetWidth(String str, Paint paint) {
		return (int) paint.measureText(str);
	}

	/**
	 * 计算单个字高度
	 */
	public static int GetHeight(String str, Paint paint) {
		// The height is the paint's text size, whatever the string is.
		return (int)paint.getTextSize();
	}
}
