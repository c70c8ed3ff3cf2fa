/*
 * Loads a whole binary file into memory and reads typed values from it through a moving cursor,
 * and writes values to files through static helpers. The data comes from IVal.pack when that is
 * set, otherwise from a file path, an InputStream or a given array. Each read method takes bytes
 * from m_rpos and advances it, so values must be read in the order they were written. The static
 * write helpers append to a List<Byte>, which writeFile then saves. Also copies an asset tree to
 * storage, renaming files and folders through two maps.
 */
package meltera.rt;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class IRWFile {
	
	
	byte[] readData;
	public int m_rpos = 0;
	
	public IRWFile(String path)throws Exception
	{
		// With a pack loaded, entries are looked up with backslash separators, so "img/a.png" is
		// requested as "img\a.png"; a missing entry throws instead of falling back to the file
		// system.
		if (IVal.pack != null)
		{
			readData = IVal.pack.getFile(path.replace('/', '\\'));
			if (readData == null)
			{
				throw new Exception("文件不存在" + path);
			}
			m_rpos = 0;
		}
		else
		{
	        FileInputStream fis = null;
	        try {
	        	
	        fis = new FileInputStream(path);
	        // The whole file is sized from available() and read with one read() call; an
	        // IOException reaches the caller.
	        readData = new byte[fis.available()];
	        fis.read(readData);
	        m_rpos = 0;
	        
	        } finally {
	            if (fis != null) {
	                try {
	                    fis.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
		}

	}
	
	public IRWFile(InputStream is) throws IOException
	{
        try {
	        // The stream is read to its end, then closed here, so the caller must not reuse it.
	        ByteArrayOutputStream all = new ByteArrayOutputStream();
	        byte[] buf = new byte[4096];
	        int len;
	        while ((len = is.read(buf)) > 0)
	        	all.write(buf, 0, len);
	        readData = all.toByteArray();
	        m_rpos = 0;
        
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        
	}
	
	
	
	public byte[] GetDataAll()
	{
		// If readData is null the copy throws, the exception is swallowed and null is returned.
		byte[] re = null;
		
		
		try
		{
			re = new byte[this.readData.length];

			System.arraycopy(this.readData, 0, re, 0, this.readData.length);
		}
		catch(Exception e)
		{
		    
		}
		
		return re;
	}
	
	public IRWFile(byte[] data)
	{
		readData = data;
		m_rpos = 0;
	}
	
	public IRWFile()
	{
		
	}
	
	public void closeRead()
	{
		// After this every read throws or returns zeroed bytes, since the buffer is gone.
		readData = null;
	}
	
	public int readInt32()
	{
		return bytesToInt(read(4));
	}
	

	
	public short readInt16()
	{
		return bytesToshort(read(2));
	}
	
	public long readInt64()
	{
		return bytesToLong(read(8));
	}
	
	public String readString()
	{
		// 4-byte little-endian length followed by the string bytes
		int slen = readInt32();
		return new String(read(slen));
	}
	
	public String readUstring()
	{

		String re = "";
		try {
			// Exactly two bytes are decoded as UTF-16 little-endian without a byte-order mark,
			// giving one UTF-16 code unit; on an unsupported charset the result is "".
			re = new String(read(2),"UnicodeLittleUnmarked");
		
		} catch (UnsupportedEncodingException e) {

		}
		return re;
	}
	
	public Boolean readBool()
	{
		// Consumes one byte; any nonzero value is true.
		return (read(1)[0] == 0) ? false : true;
	}
	
	public byte[] read(int len)
	{
		// If the range runs past the buffer, the copy throws, the error is logged, m_rpos is left
		// unchanged and a zero-filled array of len bytes is returned.
		byte[] re = new byte[len];
		
		try
		{
			System.arraycopy(this.readData, this.m_rpos, re, 0, len);
			this.m_rpos += len;
		}
		catch(Exception e)
		{
		    Log.e("if2d", e.getMessage());
		}
		return re;
	}
	
	/**
	 * Little-endian: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513.
	 */
	public static int bytesToInt(byte[] bytes)
	{
	    int addr = 0;
	    for(int i=0 ; i < 4 ;i ++){
	        addr = addr + ((bytes[i] & 0xFF) << (8 * i));
	    }
	    return addr;
	}
	
	/**
	 * Little-endian, with the high byte keeping its sign: {0x34, 0x12} gives 0x1234.
	 */
	public static short bytesToshort( byte[] b) {   
		      return (short) (((b[1] << 8) | b[0]&0xff));   
		    }   
	
	/**
	 * Big-endian, the first byte being most significant: {0,0,0,0,0,0,1,0} gives 256.
	 */
	public static long bytesToLong(byte[] byteNum)   
	{   
	    long num = 0;   
	    for (int ix = 0; ix < 8; ++ix)   
	    {   
	        num <<= 8;   
	        num |= (byteNum[ix] & 0xff);   
	    }   
	    return num;   
	}  
	
	
	
	public String readMs(int length) {
		// Decodes with the platform default charset; the length must be known from elsewhere, as
		// writeMs stores none.
		return new String(read(length));
	}
	
	

	
	/**
	 * Unlike read, an out-of-range len throws here, and m_rpos is then not advanced.
	 */
	public IRWFile readObj(int len) {
		byte[] tempB = new byte[len];
		System.arraycopy(this.readData, this.m_rpos, tempB, 0, len);
		this.m_rpos += len;
		return new IRWFile(tempB);
	}
	
	
	/**
	 * Appends the int little-endian; each shift leaves the wanted byte in the low 8 bits, so
	 * 0x01020304 adds 04, 03, 02, 01.
	 */
	public static void writeInt(int i, List<Byte> re) {
		  byte[] b = new byte[4];
		  b[3] = (byte) (i >> 24);
		  b[2] = (byte) (i << 8 >> 24);
		  b[1] = (byte) (i << 16 >> 24);
		  b[0] = (byte) (i << 24 >> 24);
		  re.add(b[0]);
		  re.add(b[1]);
		  re.add(b[2]);
		  re.add(b[3]);
		 }
	
	public static void writeBool(boolean b1, List<Byte> re)
	{
		// Stores the flag as a full 4-byte int, 1 or 0.
		writeInt((b1)?1:0, re);
	}
	
	public static void writeMs(String s, List<Byte> re) {
		  try {
		   // Raw UTF-8 bytes with no length prefix.
		   byte[] b = s.getBytes("UTF-8");
		   for (int i = 0; i < b.length; i++) {
			   re.add(b[i]);
		   }
		  } catch (UnsupportedEncodingException e) {
		   
		   e.printStackTrace();
		  }
	}
	
	public static void writeString(String s, List<Byte> re) {
		  try {
		   byte[] b = s.getBytes("UTF-8");
		   
		   // The length prefix counts UTF-8 bytes, not characters, matching what readString
		   // consumes.
		   writeInt(b.length, re);
		   
		   for (int i = 0; i < b.length; i++) {
			   re.add(b[i]);
		   }
		  } catch (UnsupportedEncodingException e) {
			  e.printStackTrace();
		  }
	}
	
	public static void writeFile(String path, List<Byte> re) throws IOException
	{
		
		File f = new File(path);
		try {
			// A failed create is ignored; opening the stream below then throws if the file cannot
			// be written.
			f.createNewFile();
		} catch (IOException e1) {

		}
		FileOutputStream fo = new FileOutputStream(f);
		DataOutputStream dos = new DataOutputStream(fo);
		byte[] data = new byte[re.size()];
		for(int i=0;i<re.size();i++)
		{
			data[i] = re.get(i);
		}
		
		
		
		try {
			dos.write(data);
		} finally {
			fo.close();
			dos.close();
		}
	}
	
	public static void writeFile(String path, byte[] data) throws IOException
	{	
		// Every ':' and '?' is stripped first, so "a:b?.dat" becomes "ab.dat".
		String pathTemp = path.replaceAll(":", "").replaceAll("\\?", "");

		File f = new File(pathTemp);
		if(!f.exists())
			try {
				f.createNewFile();
			} catch (IOException e1) {

			}
		FileOutputStream fo = new FileOutputStream(f);
		
		DataOutputStream dos = new DataOutputStream(fo);
		
		try {
			
			dos.write(data);
		} finally {
			fo.close();
			dos.close();
		}
	}
	
	public static String GetFileName(String path)
	{
		String re = "";
		if(path == null)
			return re;
	 	int i = path.lastIndexOf("/");
	 	if(i < 0)
	 		return re;
		else
			re = path.substring(path.lastIndexOf("/"), path.length());
		return re;
	}
	
	public static String GetFileEnd(String path)
	{
		String re = "";
		if(path == null)
			return re;
	 	int i = path.lastIndexOf(".");
	 	if(i < 0)
	 		return re;
		else
			re = path.substring(path.lastIndexOf("."), path.length());
		return re;
	}
	
	public static String GetFilePath(String path)
	{
		String re = "";
		if(path == null)
			return re;
	 	int i = path.lastIndexOf("/");
	 	if(i < 0)
	 		return re;
		else
			re = path.substring(0, path.lastIndexOf("/"));
		return re;
	}
	

	public byte[] ReadByteToEnd()
	{
		// Returns everything after the cursor and moves the cursor to the end.
		byte[] byt = new byte[this.readData.length - this.m_rpos];
		System.arraycopy(this.readData, this.m_rpos, byt, 0, byt.length);
		this.m_rpos += byt.length;
		
		return byt;
	}
	
	public static String FileSize(int size)
	{
		
		// Thresholds are strict, so 1024 gives "1024B" and 1536 gives "1.50KB"; the decimal
		// separator follows the default locale.
		return (size > 1024 * 1024 * 1024)?(String.format("%.2f", (((float)size)/1024/1024/1024)) + "GB") :
			(size > 1024 * 1024)?(String.format("%.2f", (((float)size)/1024/1024)) + "MB") :
			(size > 1024)?(String.format("%.2f", (((float)size)/1024)) + "KB"):"" + size + "B";
	}
	
	public static void CopyAssets(String assetDir, String dir, Context context,
			HashMap<String, String> hash, HashMap<String, String> hashdir
			) {
		String[] files;
		try {
			files = context.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			// If the asset folder cannot be listed, nothing is copied and no error is reported.
			return;
		}
		
		Log.d("原路径", dir);
	
		//建立文件夹
		String folderPath = dir.substring(0,dir.lastIndexOf("/"));
		String folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1,folderPath.length());
		
		String rworkpath = null;
		
		if(hashdir.get(folderName) != null)
		{
			// A mapped folder is placed beside its parent with the mapped name: mapping "Data" to
			// "\Pics" gives "/sdcard/game/Pics".
			rworkpath = folderPath.substring(0, folderPath.lastIndexOf("/")) + hashdir.get(folderName).replace('\\','/');
		}
		else
			rworkpath = dir;
		
		Log.d("分离路径", folderName);
		Log.d("新路径", rworkpath);
		File mWorkingPath = new File(rworkpath);
		//if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}
	

		for(int i = 0; i < files.length; i++){
			try {
				String fileName = files[i];
	 
				// Names with a dot are copied as files; names without one are treated as folders
				// and recursed into.
				if(fileName.contains(".")){
					//仅支持带 . 的文件喽！！！
					String rFile = fileName;
					if(hash.get(fileName) != null)
					{
						// Mapped file names get a "0" appended; the lookup uses the bare name, so
						// equal names in different folders map alike.
						rFile = hash.get(fileName) + "0";
					}
	 
					File outFile = new File(mWorkingPath, rFile);
					if(outFile.exists()){
						outFile.delete();
					}
					InputStream in;			
					if(assetDir.length()!=0)
					   in = context.getAssets().open(assetDir+"/"+fileName);
					else
						   in = context.getAssets().open(fileName);		
						// If a copy throws, its streams are closed and the loop goes on to the next
						// entry.
						OutputStream out = null;
						try {
						out = new FileOutputStream(outFile);
		 
						byte[] buf = new byte[1024];
						
						int len;		
					
						while((len=in.read(buf))>0){
							out.write(buf,0,len);
						}
						} finally {
						in.close();
						if(out != null) out.close();
						}
						
				} else{
					//we now know fileName is folder name.
					if(assetDir.length() == 0)
						CopyAssets(assetDir+fileName, dir+fileName+"/", context, hash,hashdir);
					else
						CopyAssets(assetDir+"/"+fileName, dir+"/"+fileName+"/", context, hash,hashdir);
				}
	 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 
	}
	
	
}
