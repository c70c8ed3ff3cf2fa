package meltera.rt;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the engine's timed work, such as the audio fades, on the main thread.
 */
public class ITask {
	private static Handler handler;

	/**
	 * Called from MainActivity.onCreate. Work left over from an earlier activity is dropped.
	 */
	public static synchronized void init() {
		if (handler != null) {
			// Drops every runnable posted to the old handler, so fades from an earlier activity do
			// not run.
			handler.removeCallbacksAndMessages(null);
		}
		// The main looper, whatever thread calls init.
		handler = new Handler(Looper.getMainLooper());
	}

	/** Runs r on the main thread after delayMs milliseconds; may be called from any thread. */
	static synchronized void post(Runnable r, long delayMs) {
		// Work posted before init still runs, on a handler made for it here.
		if (handler == null) {
			// A handler is made here for work posted before init.
			init();
		}
		handler.postDelayed(r, delayMs);
	}

	/** Drops r if it is still waiting to run. */
	static synchronized void remove(Runnable r) {
		if (handler != null && r != null) {
			handler.removeCallbacks(r);
		}
	}
}
