package meltera.rt;

import meltera.root.shape.IPlane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The render box: every plane on screen, kept in z order and updated and drawn each frame.
 */
public class IBox {
	private final ArrayList<IPlane> planes = new ArrayList<IPlane>();
	/**
	 * A plane with no entry counts as z 0.
	 */
	private final HashMap<IPlane, Integer> zs = new HashMap<IPlane, Integer>();
	private boolean sorted = true;
	private int drawn;

	public void add(IPlane plane) {
		// Adding a plane twice does nothing.
		if (!planes.contains(plane)) {
			planes.add(plane);
			sorted = false;
		}
	}

	public void Remove(IPlane plane) {
		// Removing keeps the order, so sorted stays as it is.
		planes.remove(plane);
		zs.remove(plane);
	}

	public void set_zs(IPlane plane, int z) {
		zs.put(plane, z);
		sorted = false;
	}

	private int z(IPlane plane) {
		Integer z = zs.get(plane);
		return z == null ? 0 : z;
	}

	/** A plane in a viewport is drawn at its outermost viewport's z, then by its own. */
	private int layer(IPlane plane) {
		IViewport v = plane.viewport;
		if (v == null)
			return z(plane);
		while (v.parent != null)
			v = v.parent;
		return z(v);
	}

	public void update(GL10 gl) {
		if (!sorted) {
			// The sort is stable, so planes with the same z keep the order they were added in.
			Collections.sort(planes, new Comparator<IPlane>() {
				public int compare(IPlane a, IPlane b) {
					int c = Integer.compare(layer(a), layer(b));
					return c != 0 ? c : Integer.compare(z(a), z(b));
				}
			});
			sorted = true;
		}
		int count = 0;
		// A copy, since a plane's update may take planes out of the box.
		for (IPlane plane : new ArrayList<IPlane>(planes)) {
			plane.update(gl);
			// Counted after its update, so it reflects this frame's state.
			if (plane.shown())
				count++;
		}
		drawn = count;
	}

	/** The planes drawn in the last frame. */
	public int getActivitySize() {
		return drawn;
	}

	public int GetSize() {
		return planes.size();
	}
}
