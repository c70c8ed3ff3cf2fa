/*
 * Gives JavaScript two storage paths. The first is handle-based readers over IRWFile for typed
 * sequential reads such as short, int, long, string, bool and readMs. The second is string
 * key/value storage in the scene's SharedPreferences. Reader handles come from a counter that only
 * rises, and reads on an unknown handle return a fixed fallback value.
 */
package ralvilin.js;

import android.content.SharedPreferences;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

import meltera.rt.IRWFile;

import java.util.HashMap;

public class JRWFile {

    HashMap<Long, IRWFile> hashMap;
    /**
     * Next reader handle, starting at 0.
     */
    long max = 0;

    public JRWFile() {
        hashMap = new HashMap<>();
    }

    /**
     * If the IRWFile constructor throws, the stack trace is printed, -1 is returned and no handle
     * is used up.
     */
    public int creatRWFIle(String path) {
        try {
            IRWFile rwFile = new IRWFile(path);
            long nowId = max;
            hashMap.put(nowId, rwFile);
            max += 1;
            return (int)nowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the reader's m_rpos field, or -1 for an unknown handle.
     */
    public int getPos(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).m_rpos : -1;
    }

    /**
     * For an unknown handle the numeric reads return -1, the string reads return "" and readBool
     * returns false.
     */
    public int readShort(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).readInt16() : -1;
    }

    public int readInt(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).readInt32() : -1;
    }

    public long readLong(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).readInt64() : -1;
    }

    public String readString(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).readString() : "";
    }

    public boolean readBool(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).readBool() : false;
    }

    public String readMS(long id, int length) {
        return hashMap.get(id) != null ? hashMap.get(id).readMs(length) : "";
    }

    /**
     * Returns "" when the key has never been written.
     */
    public String LoadFile(String key) { return RV.scene.sharedPreferences.getString(key, ""); }

    public void WriteFile(String key, String value) {
        SharedPreferences.Editor et = RV.scene.sharedPreferences.edit();
        et.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        et.commit();
    }

    /**
     * Registers the reader and key/value functions as objectName_ globals bound to this instance.
     */
    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "creatRWFIle", objectName + "_creatRWFIle", new Class[]{String.class});
        js.registerJavaMethod(this, "getPos", objectName + "_getPos", new Class[]{long.class});
        js.registerJavaMethod(this, "readShort", objectName + "_readShort", new Class[]{long.class});
        js.registerJavaMethod(this, "readInt", objectName + "_readInt", new Class[]{long.class});
        js.registerJavaMethod(this, "readLong", objectName + "_readLong", new Class[]{long.class});
        js.registerJavaMethod(this, "readString", objectName + "_readString", new Class[]{long.class});
        js.registerJavaMethod(this, "readBool", objectName + "_readBool", new Class[]{long.class});
        js.registerJavaMethod(this, "readMS", objectName + "_readMS", new Class[]{long.class, int.class});
        js.registerJavaMethod(this, "LoadFile", objectName + "_LoadFile", new Class[]{String.class});
        js.registerJavaMethod(this, "WriteFile", objectName + "_WriteFile", new Class[]{String.class, String.class});
    }
}
