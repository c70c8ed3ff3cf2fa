/*
 * Exposes text measurement to JavaScript, returning IFont's width and height for a string at a
 * given size as doubles under objectName_getWidth and objectName_getHeight.
 */
package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IFont;

public class JFont {

    public double getWidth(String text, int size) {
        return IFont.GetWidth(text, size);
    }

    public double getHeight(String text, int size) {
        return IFont.GetHeight(text, size);
    }

    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "getWidth", objectName + "_getWidth", new Class[]{String.class, int.class});
        js.registerJavaMethod(this, "getHeight", objectName + "_getHeight", new Class[]{String.class, int.class});
    }
}
