package ralvilin.mod;

import meltera.rt.IRWFile;

import java.io.IOException;

/**
 * A mod's name, then its code run after modInit().
 */
public class DProject {
	public String name;
	public DJs js;

	/**
	 * Name first, then the init code, as they lie in the file.
	 */
	public DProject(IRWFile read) throws IOException {
		name = DMods.readString(read);
		js = new DJs(read);
	}
}
