/*
 * Wraps a private SharedPreferences file named by path and opened through the shared IVal.context.
 * One Editor is created in the constructor and reused. The write methods only stage values on that
 * editor, and nothing is stored until writeCommit calls commit. Reads go straight to the stored
 * preferences, so staged values are not visible before the commit. A missing key gives null for
 * strings and 0 for numbers.
 */
package meltera.rt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits") public class IFile {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/** <table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 * <td>参数1：</td><td>读取文件的路径</td><td></td>
	 * </table>
	 */
	public IFile(String path) {		
		sp=IVal.context.getSharedPreferences(path,Activity.MODE_PRIVATE);
		editor=sp.edit();
	}
	
	/**[*]String写入[写入内容]此条指令需要设置提交*/
	public void writerString(String key,String value){
		editor.putString(key, value);
	}
	
	/**[*]int写入[写入内容]此条指令需要设置提交*/
	public void writeInt(String key,int num){
		editor.putInt(key, num);
	}
	
	/**[*]float写入[写入内容]此条指令需要设置提交*/
	public void writeFloat(String key,float data){
		editor.putFloat(key, data);
	}
	
	/**[*]long设置[写入内容]此条指令需要设置提交*/
	public void writeLong(String key,long data){
		editor.putLong(key, data);
	}
	
	/**提交写入*/
	public void writeCommit(String key,int num){
		// commit writes every staged value synchronously, whatever key and num are passed.
		editor.commit();
	}
	
	/**[*]读取字符串*/
	public String readString(String key){
		return sp.getString(key,null);
	}
	
	/**[*]读取整型*/
	public int readInt(String key){
		return sp.getInt(key, 0);
	}
	
	/**[*]读取长整*/
	public long readLong(String key){
		return sp.getLong(key, 0);
	}
	
	/**[*]读取小数*/
	public float realFloat(String key){
		return sp.getFloat(key, 0);
	}
}
