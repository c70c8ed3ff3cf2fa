package meltera.root.shape;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import meltera.rt.IBCof;
import meltera.rt.IVal;
import meltera.rt.IViewport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL mesh: vertex, index and texture buffers drawn with the plane's position, zoom, rotation
 * about (yx, yy), opacity, colour, mirror, tiling and the offset of its viewport. Positions are
 * game pixels; toGL* turn them into the GL units that IRun's projection uses.
 */
public class IMesh {

	public float x, y, zoomX = 1, zoomY = 1, angle, opacity = 1;
	/** Rotation centre, relative to the top left corner. */
	public float yx, yy;
	public int width, height, RWidth, RHeight;
	public boolean visible = true, tiling, mirror;
	public IViewport viewport;
	public float[] rgba = { 1, 1, 1, 1 };
	public float tcZ, oldTz;

	protected FloatBuffer verticesBuffer, colorBuffer, mTextureBuffer;
	private ShortBuffer indicesBuffer;
	private int numOfIndices;

	/** The bitmap the texture is made from; uploaded on the GL thread by the next draw. */
	protected Bitmap mBitmap;
	protected boolean mShouldLoadTexture;
	private int mTextureId = -1;

	/** GL texture of each uploaded bitmap, so a bitmap is uploaded into one texture only. */
	private static final Map<Bitmap, Integer> TEXTURES = new WeakHashMap<Bitmap, Integer>();

	/**
	 * Game x = GWidth / 2 lands on that centre, and each game unit to the right adds XRATIO.
	 */
	public float toGLX(float x) {
		// The screen centre is SWidth / SLong - 1 in the SLong-wide square viewport.
		return (x - IVal.GWidth / 2f) * IVal.XRATIO + (1f * IVal.SWidth / IVal.SLong - 1);
	}

	/**
	 * Game y grows downward and GL y upward, so the sign flips; y = GHeight / 2 gives 0.
	 */
	public float toGLY(float y) {
		return (IVal.GHeight / 2f - y) * IVal.XRATIO;
	}

	public float toGLWidth(float w) {
		return w * IVal.XRATIO;
	}

	public float toGLHeight(float h) {
		return h * IVal.XRATIO;
	}

	public void setVertices(float[] vertices, int index) {
		verticesBuffer = floats(vertices);
	}

	/**
	 * A direct buffer in native order, 2 bytes per short, as GL reads it; position 0 so GL starts
	 * at the first index.
	 */
	protected void setIndices(short[] indices, int index) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(indices.length * 2);
		vbb.order(ByteOrder.nativeOrder());
		indicesBuffer = vbb.asShortBuffer();
		indicesBuffer.put(indices);
		indicesBuffer.position(0);
		numOfIndices = indices.length;
	}

	public void setTextureCoordinates(float[] textureCoords) {
		mTextureBuffer = floats(textureCoords);
	}

	/**
	 * 4 bytes per float, native order, position reset to 0 so GL reads from the first value.
	 */
	protected static FloatBuffer floats(float[] fs) {
		ByteBuffer vbb = ByteBuffer.allocateDirect(fs.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = vbb.asFloatBuffer();
		fb.put(fs);
		fb.position(0);
		return fb;
	}

	/** The mesh takes the bitmap's size, and its texture is uploaded by the next draw. */
	public void loadBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		mShouldLoadTexture = true;
	}

	/** Textures the mesh with a copy of the cut-out's rectangle. */
	public void loadBCof(IBCof bcof) {
		loadBitmap(Bitmap.createBitmap(bcof.bitmap, bcof.x, bcof.y, bcof.width, bcof.height)
				.copy(Bitmap.Config.ARGB_8888, true));
	}

	/** Uploads the bitmap into its texture, made on its first upload, and returns the id. */
	public static int LoadGlTexture(GL10 gl, Bitmap bitmap) {
		// One texture name per bitmap, so uploading again replaces its pixels instead of making
		// another texture.
		Integer id = TEXTURES.get(bitmap);
		if (id == null) {
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			id = textures[0];
			TEXTURES.put(bitmap, id);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// REPEAT lets tiling's texture coordinates past 1 wrap back over the bitmap.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		return id;
	}

	/** Frees the bitmap's texture, if it has one. */
	public static void DeleteGlTexture(GL10 gl, Bitmap bitmap) {
		// Taken out of the map even without a gl, so a later upload of the same bitmap makes a new
		// texture.
		Integer id = TEXTURES.remove(bitmap);
		if (id != null && gl != null)
			gl.glDeleteTextures(1, new int[] { id }, 0);
	}

	public void setColor(float r, float g, float b, float a) {
		rgba = new float[] { r, g, b, a };
	}

	/** Whether draw puts anything on screen: visible, not transparent, inside visible viewports. */
	public boolean shown() {
		// A recycled bitmap cannot be uploaded or drawn, so the mesh counts as hidden.
		if (!visible || opacity <= 0 || verticesBuffer == null
				|| (mBitmap != null && mBitmap.isRecycled()))
			return false;
		for (IViewport v = viewport; v != null; v = v.parent) {
			if (!v.visible || v.opacity <= 0)
				return false;
		}
		return true;
	}

	public void draw(GL10 gl) {
		if (!shown())
			return;
		// The upload waits until here because draw runs on the GL thread with the context current.
		if (mShouldLoadTexture && mBitmap != null) {
			mTextureId = LoadGlTexture(gl, mBitmap);
			mShouldLoadTexture = false;
		}
		// Opacities multiply down the chain: 0.5 inside a viewport of 0.5 draws at 0.25.
		float alpha = opacity;
		gl.glPushMatrix();
		if (viewport != null) {
			for (IViewport v = viewport; v != null; v = v.parent)
				alpha *= v.opacity;
			// The clip comes before applyView, so the scissor and the round stencil are not moved
			// by the viewport's own transform.
			viewport.clip(gl, this);
			applyView(gl, viewport);
		}
		// Zoom and rotation turn about (x + yx, y + yy); the mesh is built at (0, 0).
		float px = toGLX(x + yx), py = toGLY(y + yy);
		gl.glTranslatef(px, py, 0);
		// Negated so that a positive angle turns clockwise on screen.
		gl.glRotatef(-angle, 0, 0, 1);
		gl.glScalef(zoomX, zoomY, 1);
		gl.glTranslatef(-px, -py, 0);
		// GL's y points up, hence -y.
		gl.glTranslatef(toGLWidth(x), -toGLHeight(y), 0);
		// The texture matrix carries mirror and tiling; it is reset to identity here and again
		// after drawing.
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		if (mirror) {
			// Translate then scale maps s to 1 - s, so 0..1 stays 0..1, only flipped.
			gl.glTranslatef(1, 0, 0);
			gl.glScalef(-1, 1, 1);
		}
		if (tiling && mBitmap != null) {
			// The bitmap repeats over RWidth x RHeight instead of being stretched.
			float sx = 1f * width / mBitmap.getWidth(), sy = 1f * height / mBitmap.getHeight();
			gl.glScalef(sx, sy, 1);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			// The mesh is scaled by the same factor about game (0, 0), so its size on screen
			// matches the repeats.
			gl.glTranslatef(toGLX(0), toGLY(0), 0);
			gl.glScalef(sx, sy, 1);
			gl.glTranslatef(-toGLX(0), -toGLY(0), 0);
		}
		// Back to the modelview, which the final pop restores.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glColor4f(rgba[0], rgba[1], rgba[2], rgba[3] * alpha);
		updateBuffer();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
		// Without a texture the mesh draws in its flat colour.
		if (mTextureId != -1 && mTextureBuffer != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		}
		drawElements(gl);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Turned off after every draw, so the next mesh starts without this one's texture, scissor
		// or stencil.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glDisable(GL10.GL_STENCIL_TEST);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}

	/** Moves into the viewport chain, outermost first: its zoom, angle and mirror about its centre, then x+ox, y+oy. */
	private void applyView(GL10 gl, IViewport v) {
		// Parents go first, so each viewport's transform nests inside its parent's.
		if (v.parent != null)
			applyView(gl, v.parent);
		float cx = toGLX(v.x + v.width / 2f), cy = toGLY(v.y + v.height / 2f);
		gl.glTranslatef(cx, cy, 0);
		gl.glRotatef(-v.angle, 0, 0, 1);
		// Mirror flips x about the viewport's centre.
		gl.glScalef(v.mirror ? -v.zoomX : v.zoomX, v.zoomY, 1);
		gl.glTranslatef(-cx, -cy, 0);
		gl.glTranslatef(toGLWidth(v.x + v.ox), -toGLHeight(v.y + v.oy), 0);
	}

	/** Makes the texture coordinates when none are set yet. */
	protected void updateBuffer() {
		if (mTextureBuffer == null && mBitmap != null)
			updateTextureCoordinates();
	}

	protected void updateTextureCoordinates() {
		// Covers the whole bitmap: s and t both span 0..1.
		setTextureCoordinates(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	}

	protected void drawElements(GL10 gl) {
		if (indicesBuffer != null)
			gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
	}

	public void update(GL10 gl) {
		draw(gl);
	}

	public void dispose() {
	}
}
