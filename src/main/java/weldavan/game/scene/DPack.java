package weldavan.game.scene;

import android.app.Activity;

import meltera.rt.IRWFile;

import java.io.IOException;
import java.io.InputStream;

public class DPack {
	public  DFileList fileList;
	public byte[] pack;
	public int filebyteSize;
	IRWFile read;
	 public DPack(String path ,Activity activity){
		    InputStream is;
			try {
				is = activity.getAssets().open(path);
				 IRWFile rd=new IRWFile(is );

				 	// the pack starts with a 6-byte magic header
				 	String name=	rd.readMs(6);
				   if( name.equals("iFFile"))
				   {
					   filebyteSize=rd.readInt32();
					   fileList=new DFileList(rd);
					  // All remaining bytes after the table become the data block that entries
					  // index into.
					  pack= rd.ReadByteToEnd();	
					  read=new IRWFile(pack);
				   }
			} catch (IOException e) {
				e.printStackTrace();
			}
			      
	}
	public byte[] getFile(String path){
	 byte[] bs =null;
			
		  // Returns null for an unknown name, and for every name when no pack was read.
		  if(fileList!=null && fileList.list.get(path)!=null)
			  
		  {
		       DFile file=fileList.list.get( path);     	 
		       // Point is an offset into the data after the file table, not into the whole asset.
		       read.m_rpos=file.point;
		    	bs= read.read(file.length);
		       }
	 
		  
		  return bs;
		  
	}
	
}
