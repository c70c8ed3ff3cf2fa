/*
 * Holds Android bitmaps for JavaScript under numeric handles. A bitmap is either decoded from a
 * file in IVal.pack or created blank at a given size. Callers can then upload a bitmap as a GL
 * texture through IRun.gl, query its size, fetch it, or dispose of it. Disposal frees it through
 * IBitmap with the same GL object and removes the handle. JBitmap and JBcof share the handle
 * scheme of a counter that only rises.
 */
package ralvilin.js;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import ralvilin.time.if2d.game.IRun;

import com.eclipsesource.v8.V8;

import meltera.root.shape.IMesh;
import meltera.rt.IBitmap;
import meltera.rt.IVal;

import java.util.HashMap;

public class JBitmap {

    /**
     * Next handle to hand out, starting at 0; handles are never reused after dispose.
     */
    long max = 0;
    HashMap<Long, Bitmap> hashMap;

    public JBitmap() {
        hashMap = new HashMap<>();
    }

    public int ABitmap(String path) {
        // Pack entries are looked up with backslash separators, so "img/a.png" is requested as
        // "img\a.png".
        byte[] bts = IVal.pack.getFile(path.replace('/', '\\'));
        Bitmap bitmap;
        // A missing file still gets a valid handle, so script keeps running and sees a 100x100
        // image.
        if(bts == null) {
            // placeholder image shown when the file is missing from the pack
            bitmap = IBitmap.CBitmap(100, 100);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            canvas.drawRect(new Rect(0, 0, 100, 100), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText("位图加载失败", 10, 30, paint);
        } else {
            bitmap = IBitmap.BBitmap(bts);
        }
        // Assigns the current counter as the handle, then advances it; the return value is the
        // long handle cast to int.
        long nowId = max;
        hashMap.put(nowId, bitmap);
        max += 1;
        return (int)nowId;
    }

    public int CBitmap(int width, int height) {
        Bitmap bitmap = IBitmap.CBitmap(width, height);
        long nowId = max;
        hashMap.put(nowId, bitmap);
        max += 1;
        return (int)nowId;
    }

    public void loadTexture(long id) {
        IMesh.LoadGlTexture(IRun.gl, get(id));
    }

    /**
     * Releases the bitmap through IBitmap with the GL context before forgetting the handle;
     * unknown handles are ignored.
     */
    public void dispose(long id) {
        if(hashMap.get(id) != null) {
            IBitmap.dispose(IRun.gl, hashMap.get(id));
            hashMap.remove(id);
        }
    }

    /**
     * Returns 0 for an unknown handle, and so does getHeight.
     */
    public int getWidth(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).getWidth() : 0;
    }

    public int getHeight(long id) {
        return hashMap.get(id) != null ? hashMap.get(id).getHeight() : 0;
    }

    public Bitmap get(long id) {
        return hashMap.get(id);
    }

    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "ABitmap", objectName + "_ABitmap", new Class[]{String.class});
        js.registerJavaMethod(this, "CBitmap", objectName + "_CBitmap", new Class[]{int.class, int.class});
        js.registerJavaMethod(this, "loadTexture", objectName + "_loadTexture", new Class[]{long.class});
        js.registerJavaMethod(this, "dispose", objectName + "_dispose", new Class[]{long.class});
        js.registerJavaMethod(this, "getWidth", objectName + "_getWidth", new Class[]{long.class});
        js.registerJavaMethod(this, "getHeight", objectName + "_getHeight", new Class[]{long.class});
        js.registerJavaMethod(this, "get", objectName + "_get", new Class[]{long.class});
    }
}
