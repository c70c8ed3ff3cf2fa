/*
 * Reads one int32-length-prefixed UTF-8 string from the pack into initJs.
 */
package ralvilin.mod;

import meltera.rt.IRWFile;

import java.io.IOException;

public class DJs {
	public String initJs;

	public DJs(IRWFile read) throws IOException {
		// Throws IOException when the length is negative or runs past the data.
		initJs = DMods.readString(read);
	}
}
