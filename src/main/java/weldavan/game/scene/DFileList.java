/*
 * Reads a pack index: an int32 count followed by that many DFile records, keyed by name.
 */
package weldavan.game.scene;

import meltera.rt.IRWFile;

import java.io.IOException;
import java.util.HashMap;

public class DFileList {
	public HashMap <String,DFile> list ;
	public int size;
	public DFileList(IRWFile read) throws IOException  {
		 list   = new HashMap<String, DFile>();
		 size=read.readInt32();
		for (int i=0;i<size;i++){	
			DFile f=new DFile(read);
			// A repeated name replaces the earlier entry, while size keeps the count that was
			// read.
			list.put(f.name, f);
		}
	}
}
