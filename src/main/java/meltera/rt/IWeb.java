package meltera.rt;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IWeb {

	/**
	 * Fetches the URL and hands back its body as UTF-8 text, or "" when the fetch fails. It blocks
	 * the calling thread, the game's frame thread.
	 */
	public static String getUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Five seconds each, so a dead server stalls the frame for seconds, not for good.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Error status codes make getInputStream throw, so they also give "".
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			is.close();
			// Decoded as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("if2d", "getUrl " + url + ": " + e);
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
