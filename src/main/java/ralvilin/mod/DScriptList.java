package ralvilin.mod;

import meltera.rt.IRWFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An int32 count, then that many scripts, in the order they run.
 */
public class DScriptList {
	public List<DScript> list;

	public DScriptList(IRWFile read) throws IOException {
		list = new ArrayList<DScript>();
		// A count of zero or less gives an empty list; one cut script throws out of the whole
		// list.
		int size = DMods.readInt(read);
		for (int i = 0; i < size; i++) {
			list.add(new DScript(read));
		}
	}
}
