/*
 * Gives JavaScript a few host services: a text-input prompt, process exit and debug logging. The
 * input prompt runs through MainActivity.InputText, and its callback writes the entered text into
 * the scene object captured at construction.
 */
package ralvilin.js;

import android.util.Log;

import ralvilin.ifactiongame.MainActivity;
import ralvilin.ifactiongame.RV;
import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Function;

import meltera.rt.IVal;

public class JFuc {

    public String ReInput = "";

    SMain main;
    public JFuc() {
        // Captures RV.scene once, so input results go to whichever scene existed when this object
        // was built.
        this.main = RV.scene;
    }

    public void InputText(String title, String s, final V8Function au)
    {
        // The entered text arrives later through endInput rather than as a return value, and it is
        // stored in main.inputString.
        MainActivity.InputText(s, new MainActivity.inputOver() {
            @Override
            public void endInput(String InputString) {
                main.inputString = InputString;
            }
        });
    }

    /**
     * Ends the whole JVM process with status 0, with no further game cleanup here.
     */
    public void GameClose() { System.exit(0); }

    /**
     * Logs under the tag "if2d-js" only while IVal.DEBUG is true; otherwise the call does nothing.
     */
    public void Log(String text) {if(IVal.DEBUG) Log.d("if2d-js", text);}



    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "InputText", objectName + "_InputText", new Class[]{String.class, String.class, V8Function.class});
        js.registerJavaMethod(this, "GameClose", objectName + "_GameClose", new Class[]{});
        js.registerJavaMethod(this, "Log", objectName + "_Log", new Class[]{String.class});
    }
}
