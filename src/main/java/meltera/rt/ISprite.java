package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import meltera.root.shape.IPlane;

import ralvilin.time.if2d.game.IRun;

import javax.microedition.khronos.opengles.GL10;

/**
 * A plane over a bitmap that it draws into; it joins the render box when made. Its texture is
 * uploaded again after each drawing.
 */
public class ISprite extends IPlane {
	/**
	 * Kept equal to the box's z through setZ.
	 */
	public int z;
	/** Drawn even outside the game area, as the letterbox bars are. */
	public boolean mustShow;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Moved by speed each frame; aSpeed changes the speed each frame. */
	public double speedX, speedY, aSpeedX, aSpeedY;

	/** Where type 2 draws the outline, round each letter. */
	private static final int[][] EDGE = { { -1, -1 }, { 0, -1 }, { 1, -1 }, { -1, 0 }, { 1, 0 },
			{ -1, 1 }, { 0, 1 }, { 1, 1 } };

	public ISprite(Bitmap bitmap) {
		this(bitmap, null);
	}

	public ISprite(Bitmap bitmap, IViewport v) {
		super(bitmap);
		viewport = v;
		// Every sprite made is updated and drawn each frame until disposeMin.
		IVal.xgMain.sb.add(this);
	}

	public ISprite(IBCof bcof, IViewport v) {
		initTexture(bcof);
		viewport = v;
		IVal.xgMain.sb.add(this);
	}

	public ISprite(int width, int height, IColor color) {
		Bitmap bitmap = IBitmap.CBitmap(width, height);
		// Fills the whole bitmap; this sprite has no viewport.
		bitmap.eraseColor(color.CColor());
		initTexture(bitmap);
		IVal.xgMain.sb.add(this);
	}

	public void setZ(int z) {
		this.z = z;
		IVal.xgMain.sb.set_zs(this, z);
	}

	@Override
	public void update(GL10 gl) {
		super.update(gl);
		// Paused, the sprite keeps its place and speed. Speed changes before position: speed 0
		// with aSpeed 1 moves 1, then 2, then 3.
		if (!isPause()) {
			speedX += aSpeedX;
			speedY += aSpeedY;
			x += speedX;
			y += speedY;
		}
		draw(gl);
	}

	/** Only what lies in the game area is drawn, unless mustShow. */
	@Override
	public boolean shown() {
		if (!super.shown())
			return false;
		float ax = gameX(), ay = gameY();
		// abs, so a negative, mirrored zoom still has a size.
		float w = Math.abs(width * zoomX), h = Math.abs(height * zoomY);
		// Overlaps the game area 0..GWidth by 0..GHeight.
		return mustShow || (ax + w > 0 && ay + h > 0 && ax < IVal.GWidth && ay < IVal.GHeight);
	}

	/** Where the sprite is in the game, its viewports' offsets added. */
	private float gameX() {
		return viewport == null ? x : x + viewport.offX();
	}

	private float gameY() {
		return viewport == null ? y : y + viewport.offY();
	}

	/** Whether the touch is inside the sprite's rectangle. */
	public boolean isSelected() {
		float ax = gameX(), ay = gameY();
		int tx = IInput.TouchXG(), ty = IInput.TouchYG();
		// Right and bottom edges are outside.
		return tx >= ax && ty >= ay && tx < ax + width * zoomX && ty < ay + height * zoomY;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		initTexture(bitmap);
	}

	public void setBCof(IBCof bcof) {
		initTexture(bcof);
	}

	public void updateBitmap() {
		mShouldLoadTexture = true;
	}

	public void clearBitmap() {
		mBitmap.eraseColor(Color.TRANSPARENT);
		updateBitmap();
	}

	/** Leaves the render box; the bitmap is kept. */
	public void disposeMin() {
		IVal.xgMain.sb.Remove(this);
	}

	/**
	 * Frees the texture and recycles the bitmap; shown then returns false.
	 */
	public void disposeBitmap() {
		if (mBitmap != null)
			IBitmap.dispose(IRun.gl, mBitmap);
	}

	@Override
	public void dispose() {
		disposeMin();
		disposeBitmap();
	}

	public void drawRect(Rect rect, IColor color) {
		Paint p = new Paint();
		p.setColor(color.CColor());
		new Canvas(mBitmap).drawRect(rect, p);
		updateBitmap();
	}

	/** With dispose set, the source bitmap is recycled after. */
	public void drawBitmap(Bitmap bitmap, int x, int y, boolean dispose) {
		new Canvas(mBitmap).drawBitmap(bitmap, x, y, null);
		// Recycled only after the canvas has drawn it.
		if (dispose)
			bitmap.recycle();
		updateBitmap();
	}

	public void drawBitmapRect(Bitmap bitmap, Rect rect, boolean dispose) {
		new Canvas(mBitmap).drawBitmap(bitmap, null, rect, null);
		if (dispose)
			bitmap.recycle();
		updateBitmap();
	}

	public void drawBitmapBCof(IBCof bcof, int x, int y, boolean dispose) {
		new Canvas(mBitmap).drawBitmap(bcof.bitmap,
				new Rect(bcof.x, bcof.y, bcof.x + bcof.width, bcof.y + bcof.height),
				new Rect(x, y, x + bcof.width, y + bcof.height), null);
		if (dispose)
			bcof.dispose();
		updateBitmap();
	}

	/** With paint's size, in IVal.FONT_COLOR; (x, y) is the top left of the text. */
	public void drawText(String text, int x, int y) {
		drawText(text, x, y, IVal.FONT_COLOR, paint.getTextSize());
	}

	public void drawText(String text, int x, int y, IColor color, float size) {
		paint.setTextSize(size);
		paint.setColor(color.CColor());
		// ascent is negative, so the baseline lies below y: ascent -15 at y 10 puts the baseline
		// at 25.
		new Canvas(mBitmap).drawText(text, x, y - paint.ascent(), paint);
		updateBitmap();
	}

	/**
	 * Draws text with the codes \s[n] (size) and \c[r,g,b] (colour), starting in IVal.FONT_COLOR at
	 * size (IVal.FONT_SIZE when 0). type 1 puts a shadow in edge's colour under each letter, type 2
	 * an outline; isAutoL wraps lines at the sprite's width, and \n always does.
	 */
	public void drawText(String text, int x, int y, int type, IColor edge, boolean isAutoL, int size) {
		Canvas canvas = new Canvas(mBitmap);
		// A copy, so the sprite's own paint keeps its size and colour.
		Paint p = new Paint(paint);
		p.setTextSize(size > 0 ? size : IVal.FONT_SIZE);
		int color = IVal.FONT_COLOR.CColor();
		float cx = x, cy = y, line = p.getTextSize();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int end = text.indexOf(']', i);
			// "\s[24]" sets size 24 and "\c[255,0,0]" red; a non-number in the brackets throws
			// NumberFormatException.
			if (c == '\\' && end > 0 && (text.startsWith("s[", i + 1) || text.startsWith("c[", i + 1))) {
				// i + 3 skips the backslash, the letter and the bracket.
				String arg = text.substring(i + 3, end);
				if (text.charAt(i + 1) == 's') {
					p.setTextSize(Integer.parseInt(arg.trim()));
				} else {
					String[] rgb = arg.split(",");
					color = Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
							Integer.parseInt(rgb[2].trim()));
				}
				// The line grows to the largest size met on it.
				line = Math.max(line, p.getTextSize());
				i = end + 1;
				continue;
			}
			i++;
			String s = String.valueOf(c);
			p.setTypeface(IVal.fontABCType != null && isABC123(s) ? IVal.fontABCType : IVal.fontType);
			float w = p.measureText(s);
			// cx > x means a letter wider than the sprite is drawn at the start of a line instead
			// of wrapping forever.
			if (c == '\n' || (isAutoL && cx + w > width && cx > x)) {
				cx = x;
				cy += line;
				// The next line starts at the current size.
				line = p.getTextSize();
				if (c == '\n')
					continue;
			}
			float by = cy - p.ascent();
			p.setColor(edge.CColor());
			if (type == 1) {
				// The shadow is one pixel right and down.
				canvas.drawText(s, cx + 1, by + 1, p);
			} else if (type == 2) {
				// The outline is the letter drawn at its eight neighbouring pixels.
				for (int[] d : EDGE)
					canvas.drawText(s, cx + d[0], by + d[1], p);
			}
			p.setColor(color);
			canvas.drawText(s, cx, by, p);
			cx += w;
		}
		updateBitmap();
	}

	/** Whether the text is only Latin letters and digits, which fontABCType draws. */
	public static boolean isABC123(String text) {
		// At least one character, so "" is false.
		return text.matches("[A-Za-z0-9]+");
	}
}
