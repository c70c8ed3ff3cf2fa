package ralvilin.mod;

import android.util.Log;

import meltera.rt.IRWFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The mods of the pack file iFMods: an int32 count, then each mod (see DMod).
 */
public class DMods {
	public List<DMod> mods = new ArrayList<DMod>();

	/**
	 * Reads the mods from the pack; a file cut short keeps the mods read whole before the cut.
	 */
	public void load(String path) {
		try {
			IRWFile read = new IRWFile(path);
			// A count of zero or less reads no mods.
			int size = readInt(read);
			for (int i = 0; i < size; i++) {
				// A mod cut partway throws from its constructor before add, so only whole mods
				// reach the list.
				mods.add(new DMod(read));
			}
		} catch (Exception e) {
			// Any failure (a missing file, a cut record, bad UTF-8) is logged, and the mods
			// already read are kept.
			Log.e("if2d", "iFMods: " + e.getMessage());
		}
	}

	/** IRWFile reads zeros past the end, so the records check the length left first. */
	static int readInt(IRWFile read) throws IOException {
		// Four bytes must remain; otherwise readInt32 would return 0 and the count or length would
		// pass unnoticed.
		if (read.m_rpos + 4 > read.GetDataAll().length)
			throw new IOException("cut short at " + read.m_rpos);
		return read.readInt32();
	}

	static String readString(IRWFile read) throws IOException {
		int len = readInt(read);
		// A negative length, or one running past the end, throws rather than reading zeros.
		if (len < 0 || read.m_rpos + len > read.GetDataAll().length)
			throw new IOException("cut short at " + read.m_rpos);
		return new String(read.read(len), "UTF-8");
	}
}
