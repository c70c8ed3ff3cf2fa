package ralvilin.ifactiongame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ralvilin.time.if2d.game.IView;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The host's part, played under Robolectric for the start and the tests: the GL thread that
 * drives IRun, the GPU (a GL10 stand-in), the touch screen, and the device's media.
 */
public class Host {

	/**
	 * Stand-in for the GPU's GL10, not a renderer: it hands out texture ids and does nothing else.
	 */
	public static GL10 gl() {
		return gl(null);
	}

	/** The same, noting each call (its name and arguments) in calls. */
	public static GL10 gl(final List<String> calls) {
		// Ids count up from 1, so 0, which GL keeps for no texture, is never handed out; an array
		// lets the lambda change the counter.
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (calls != null)
						calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					// glGenTextures(n, ids, offset) fills n ids from offset; the int[] check skips
					// the IntBuffer form.
					if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
						for (int i = 0; i < (Integer) args[0]; i++)
							((int[]) args[1])[(Integer) args[2] + i] = next[0]++;
					}
					Class<?> r = method.getReturnType();
					// All other calls do nothing and return 0, false or null, so glGetError reads
					// as 0 (GL_NO_ERROR).
					return r == int.class ? 0 : r == boolean.class ? (Object) false : null;
				});
	}

	/**
	 * Registers each sound of the assets' Audio folder with the MediaPlayer shadow, lasting a
	 * second, as a device would play it. The players name their source by its offset in the app's
	 * package, so the map returned turns a source back into its asset's name.
	 */
	public static HashMap<DataSource, String> registerMedia(Context context) throws Exception {
		// Players open the assets by file descriptor; naming each source by its offset makes it
		// equal the source registered below.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		HashMap<DataSource, String> names = new HashMap<DataSource, String>();
		for (String name : context.getAssets().list("Audio")) {
			AssetFileDescriptor afd = context.getAssets().openFd("Audio/" + name);
			DataSource source = DataSource.toDataSource("offset " + afd.getStartOffset());
			afd.close();
			// A duration of 1000 ms and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
			names.put(source, "Audio/" + name);
		}
		return names;
	}

	/** Starts MainActivity and, as the GL thread would, makes its surface 1080x1920. */
	public static ActivityController<MainActivity> start(GL10 gl) {
		// setup() runs create, start and resume; no GL thread runs here, so the surface calls come
		// after, in the order a GL thread makes them.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		IView view = view(controller.get());
		view.run.onSurfaceCreated(gl, null);
		view.run.onSurfaceChanged(gl, 1080, 1920);
		return controller;
	}

	public static IView view(MainActivity activity) {
		// The IView is the first child of the activity's content view.
		return (IView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws frames as the GL thread would, letting the main thread's messages run between. */
	public static void frames(IView view, GL10 gl, int count) {
		for (int i = 0; i < count; i++) {
			view.run.onDrawFrame(gl);
			// Work posted to the main thread during the frame runs before the next frame, as it
			// would between real frames.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A finger put down and lifted at (x, y) on the screen. */
	public static void tap(IView view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point, 50 ms apart, give OnTouchUp for one frame.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
