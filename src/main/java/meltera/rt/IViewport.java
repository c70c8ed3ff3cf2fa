package meltera.rt;

import android.graphics.Rect;

import meltera.root.shape.IMesh;
import meltera.root.shape.IPlane;

import javax.microedition.khronos.opengles.GL10;

/**
 * A window that the sprites given it are drawn through: they are clipped to its rectangle (or the
 * ellipse inside it), moved by x+ox, y+oy and drawn at its z. It tweens as any plane does.
 */
public class IViewport extends IPlane {
	public enum Type {
		Rectangle, Round
	}

	/**
	 * Scroll of the content: sprites and child viewports move by ox, oy.
	 */
	public float ox, oy;
	public Type showType = Type.Rectangle;
	public IViewport parent;

	public IViewport(int x, int y, int width, int height, IViewport parent) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.parent = parent;
		IVal.xgMain.sb.add(this);
	}

	public void setZ(int z) {
		IVal.xgMain.sb.set_zs(this, z);
	}

	public void dispose() {
		IVal.xgMain.sb.Remove(this);
	}

	/** Where the viewport's rectangle is in the game, inside its parents. */
	private float left() {
		// Parent at x 100 with ox -20, child x 10: left is 90.
		return x + (parent == null ? 0 : parent.offX());
	}

	private float top() {
		return y + (parent == null ? 0 : parent.offY());
	}

	/** Where the viewport's content starts, in game units: x + ox through the parents. */
	public float offX() {
		return left() + ox;
	}

	public float offY() {
		return top() + oy;
	}

	/** The rectangle it shows, in screen pixels from the top left, cut by its parents'. */
	public Rect clipRect() {
		// Screen x = SceneDX + game x * SZoomX: SceneDX 40, SZoomX 2, left 10 gives 60.
		Rect r = new Rect(Math.round(IVal.SceneDX + left() * IVal.SZoomX),
				Math.round(IVal.SceneDY + top() * IVal.SZoomY),
				Math.round(IVal.SceneDX + (left() + width) * IVal.SZoomX),
				Math.round(IVal.SceneDY + (top() + height) * IVal.SZoomY));
		// Rect.intersect leaves r unchanged when there is no overlap, so it is emptied here.
		if (parent != null && !r.intersect(parent.clipRect()))
			r.setEmpty();
		return r;
	}

	/**
	 * Limits the drawing that follows to what the viewport shows: the scissor box, and for Round
	 * the stencil of the ellipse inscribed in it. The mesh's draw turns both off after.
	 */
	public void clip(GL10 gl, IMesh mesh) {
		Rect r = clipRect();
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		// GL's scissor y counts from the bottom of the screen.
		gl.glScissor(r.left, IVal.SHeight - r.bottom, r.width(), r.height());
		if (showType != Type.Round)
			return;
		float cx = left() + width / 2f, cy = top() + height / 2f;
		// The centre plus 33 rim points; the first and last rim points share one angle, closing
		// the fan.
		float[] fan = new float[2 * 34];
		fan[0] = mesh.toGLX(cx);
		fan[1] = mesh.toGLY(cy);
		for (int i = 0; i <= 32; i++) {
			double a = Math.PI * 2 * i / 32;
			fan[2 + 2 * i] = mesh.toGLX(cx + (float) Math.cos(a) * width / 2f);
			fan[3 + 2 * i] = mesh.toGLY(cy + (float) Math.sin(a) * height / 2f);
		}
		// Cleared so an earlier round viewport's mask does not carry over.
		gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);
		gl.glEnable(GL10.GL_STENCIL_TEST);
		// The fan writes 1 wherever it covers, with colour writes off so it stays invisible.
		gl.glStencilFunc(GL10.GL_ALWAYS, 1, 1);
		gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
		gl.glColorMask(false, false, false, false);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Two values per vertex, in GL units, under the matrix draw pushed before applyView.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floats(fan));
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 34);
		gl.glColorMask(true, true, true, true);
		// From here, only pixels with stencil 1 are drawn.
		gl.glStencilFunc(GL10.GL_EQUAL, 1, 1);
		gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
	}
}
