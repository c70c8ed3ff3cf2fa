/*
 * Lets JavaScript poll the touch and button state kept in IInput's static fields. Each getter
 * returns the current value directly. getTouchs packs the active touch points into a V8Array. It
 * keeps that array in a field so the previous one is released before a new one is made, which
 * means only the most recent array stays valid.
 */
package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;

import meltera.rt.IInput;
import meltera.rt.ITouchPoint;

public class JInput {

    /**
     * Last array returned to script; getTouchs releases it on the next call, so script must not
     * hold it across calls.
     */
    V8Array array;

    public int getGameTouchX() {
        return IInput.TouchXG();
    }

    public int getGameTouchY() {
        return IInput.TouchYG();
    }

    public boolean getDown() {
        return IInput.OnTouchDown;
    }

    public boolean getUp() {
        return IInput.OnTouchUp;
    }

    public boolean getMove() {
        return IInput.OnTouchMove;
    }

    public boolean getBackButton() {
        return IInput.BackButton;
    }

    public boolean getHomeButton() {
        return IInput.HomeButton;
    }

    public boolean getMenuButton() {
        return IInput.MenuButton;
    }

    public V8Array getTouchs() {
        // A null first slot is treated as no touches, and an empty array is returned after
        // releasing the old one.
        if(IInput.touches.length > 0 && IInput.touches[0] == null) {
            if(array != null) {
                array.release();
            }
            array = new V8Array(RV.scene.jsV8);
            return array;
        }
        // System.arraycopy copies the point references, so the loop walks a snapshot of fixed
        // length.
        ITouchPoint[] its = new ITouchPoint[IInput.touches.length];
        System.arraycopy(IInput.touches, 0, its, 0, its.length);
        if(array != null) {
            array.release();
        }
        array = new V8Array(RV.scene.jsV8);

        // flat list of id, x, y for each active touch
        for(int i = 0;i < its.length;i ++) {
            // Only non-null points with user set are added, as flat id, x, y triples. Two such
            // touches give [id0, x0, y0, id1, x1, y1], which has length 6.
            if(its[i] != null && its[i].user) {
                array.push(its[i].id);
                array.push(its[i].clientX);
                array.push(its[i].clientY);
            }
        }
        return array;
    }

    /**
     * Returns false for every key id, and isKeyPress does the same.
     */
    public boolean isKeyDown(int id) {
        return false;
    }

    public boolean isKeyPress(int id) {
        return false;
    }

    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "getGameTouchX", objectName + "_getGameTouchX", new Class[]{});
        js.registerJavaMethod(this, "getGameTouchY", objectName + "_getGameTouchY", new Class[]{});
        js.registerJavaMethod(this, "getDown", objectName + "_getDown", new Class[]{});
        js.registerJavaMethod(this, "getUp", objectName + "_getUp", new Class[]{});
        js.registerJavaMethod(this, "getMove", objectName + "_getMove", new Class[]{});
        js.registerJavaMethod(this, "getBackButton", objectName + "_getBackButton", new Class[]{});
        js.registerJavaMethod(this, "getHomeButton", objectName + "_getHomeButton", new Class[]{});
        js.registerJavaMethod(this, "getMenuButton", objectName + "_getMenuButton", new Class[]{});
        js.registerJavaMethod(this, "getTouchs", objectName + "_getTouchs", new Class[]{});
        js.registerJavaMethod(this, "isKeyDown", objectName + "_isKeyDown", new Class[]{int.class});
        js.registerJavaMethod(this, "isKeyPress", objectName + "_isKeyPress", new Class[]{int.class});
    }
}
