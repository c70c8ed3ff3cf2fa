package ralvilin.mod;

import meltera.rt.IRWFile;

import java.io.IOException;

/**
 * One mod: its project (name and init code), then its scripts.
 */
public class DMod {
	public DProject project;
	public DScriptList script;

	/**
	 * Fields are read in file order: the project first, then its scripts; swapping them misreads
	 * every later byte.
	 */
	public DMod(IRWFile read) throws IOException {
		project = new DProject(read);
		script = new DScriptList(read);
	}
}
