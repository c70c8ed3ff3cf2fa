/*
 * Index entry for one packed file: its byte offset, byte length and name, read in that order as
 * int32, int32, string.
 */
package weldavan.game.scene;

import meltera.rt.IRWFile;

public class DFile {
	public int point, length;
	public String name;
	 public DFile()
	 {
		 point=0;
		 length=0;
		 name="";
		
	 }
	  public DFile(IRWFile read )
	 {
		point= read.readInt32();
		length= read.readInt32();
		name=read.readString();
	 }
}
