package ralvilin.mod;

import meltera.rt.IRWFile;

import java.io.IOException;

/**
 * A name and its source, as in Script.ifapp.
 */
public class DScript {
	public String name, script;

	/**
	 * Name before source, each an int32 byte count then UTF-8 bytes.
	 */
	public DScript(IRWFile read) throws IOException {
		name = DMods.readString(read);
		script = DMods.readString(read);
	}
}
