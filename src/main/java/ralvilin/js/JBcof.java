/*
 * Keeps a table of IBCof objects for JavaScript, each cut from a bitmap held in main.jbitmap, and
 * refers to them by numeric handles. creatBCof builds an object from a source bitmap handle and a
 * rectangle, then returns a new handle. Later calls use that handle to move or resize the object,
 * fetch it, or dispose of it and drop it from the table. addJs registers these operations as
 * objectName_ globals in a V8 context.
 */
package ralvilin.js;

import android.annotation.SuppressLint;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IBCof;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class JBcof {

    SMain main;
    HashMap<Long, IBCof> hashMap;
    /**
     * Next handle to hand out; it starts at 0, only grows, and a disposed handle is never reused.
     */
    long max = 0;

    public JBcof(SMain main) {
        this.main = main;
        hashMap = new HashMap<>();
    }

    /**
     * Resolves sourceId through main.jbitmap, so it depends on that bitmap table. The first call
     * returns 0 and the second returns 1, and each handle is cast from long to int on return.
     */
    public int creatBCof(long sourceId, int x, int y, int w, int h) {
        IBCof bCof = new IBCof(main.jbitmap.get(sourceId),
                x, y, w, h);
        long nowId = max;
        hashMap.put(nowId, bCof);
        max += 1;
        return (int)nowId;
    }

    public IBCof get(long id) {
        return hashMap.get(id);
    }

    /**
     * Each setter edits the stored IBCof field in place and silently ignores a handle that is not
     * in the table.
     */
    public void setX(long id, int x) {
        if(hashMap.get(id) != null) {
            hashMap.get(id).x = x;
        }
    }

    public void setY(long id, int y) {
        if(hashMap.get(id) != null) {
            hashMap.get(id).y = y;
        }
    }

    public void setWidth(long id, int width) {
        if(hashMap.get(id) != null) {
            hashMap.get(id).width = width;
        }
    }

    public void setHeight(long id, int height) {
        if(hashMap.get(id) != null) {
            hashMap.get(id).height = height;
        }
    }

    /**
     * Calls the object's own dispose before removing it; an unknown or already-disposed handle
     * does nothing.
     */
    public void dispose(long id) {
        if(hashMap.get(id) != null) {
            hashMap.get(id).dispose();
            hashMap.remove(id);
        }
    }

    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "creatBCof", objectName + "_creatBCof", new Class[]{long.class, int.class, int.class, int.class, int.class});
        js.registerJavaMethod(this, "setX", objectName + "_setX", new Class[]{long.class, int.class});
        js.registerJavaMethod(this, "setY", objectName + "_setY", new Class[]{long.class, int.class});
        js.registerJavaMethod(this, "dispose", objectName + "_dispose", new Class[]{long.class});
        js.registerJavaMethod(this, "setWidth", objectName + "_setWidth", new Class[]{long.class, int.class});
        js.registerJavaMethod(this, "setHeight", objectName + "_setHeight", new Class[]{long.class, int.class});
        js.registerJavaMethod(this, "get", objectName + "_get", new Class[]{long.class});
    }
}
