/*
 * Bridges the game's audio calls into a V8 JavaScript context for sound effects, voice, background
 * music and background sound, covering play, stop and fade. Each play method takes a
 * script-supplied file name and turns every '/' into '\'. It then swaps in the RV.audio entry for
 * that key if there is one, and turns every '\' back into '/' before handing the name and volume
 * to IAudio. Stop and fade calls pass straight through. addJs exposes every method to script as a
 * global function named objectName_method.
 */
package ralvilin.js;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

import meltera.rt.IAudio;

public class JAudio {

    public void SEPlay(String filename, int volume) {
        // The RV.audio lookup always uses backslash separators, so a script name such as
        // "se/hit.ogg" is looked up under "se\hit.ogg".
        filename = filename.replace('/', '\\');
        if(RV.audio.get(filename) != null) {
            // A mapped value replaces the name entirely; without one, the normalised name goes on
            // unchanged.
            filename = RV.audio.get(filename);
        }
        // Whichever name survives, every backslash becomes '/', so a mapped value written with
        // backslashes also reaches IAudio with forward slashes.
        IAudio.PalyerSE(filename.replace('\\', '/'), volume);
    }

    public void SEStop() {
        IAudio.StopSE();
    }

    public void VoicePlay(String filename, int volume) {
        filename = filename.replace('/', '\\');
        if(RV.audio.get(filename) != null) {
            filename = RV.audio.get(filename);
        }
        IAudio.PalyerVoice(filename.replace('\\', '/'), volume);
    }

    public void VoiceStop() {
        IAudio.StopVoice();
    }

    public void BGMPlay(String filename, int volume) {
        filename = filename.replace('/', '\\');
        if(RV.audio.get(filename) != null) {
            filename = RV.audio.get(filename);
        }
        IAudio.StartBGM(filename.replace('\\', '/'), volume);
    }

    public void stopBGM() {
        IAudio.StopBGM();
    }

    public void playBGS(String filename, int volume) {
        filename = filename.replace('/', '\\');
        if(RV.audio.get(filename) != null) {
            filename = RV.audio.get(filename);
        }
        IAudio.StartBGS(filename.replace('\\', '/'), volume);
    }

    public void stopBGS() {
        IAudio.StopBGS();
    }

    public void BGMFade(int time) {
        IAudio.BgmFade(time);
    }

    public void BGSFade(int time) {
        IAudio.BgsFade(time);
    }


    /**
     * The empty JS function only makes objectName exist in script; the callable entry points are
     * the globals such as objectName_SEPlay, each bound to this instance with the listed Java
     * parameter types.
     */
    public void addJs(V8 js, String objectName) {
        js.executeScript("function " + objectName + "(){}");
        js.registerJavaMethod(this, "SEPlay", objectName + "_SEPlay", new Class[]{String.class, int.class});
        js.registerJavaMethod(this, "SEStop", objectName + "_SEStop", new Class[]{});
        js.registerJavaMethod(this, "VoicePlay", objectName + "_VoicePlay", new Class[]{String.class, int.class});
        js.registerJavaMethod(this, "VoiceStop", objectName + "_VoiceStop", new Class[]{});
        js.registerJavaMethod(this, "BGMPlay", objectName + "_BGMPlay", new Class[]{String.class, int.class});
        js.registerJavaMethod(this, "stopBGM", objectName + "_stopBGM", new Class[]{});
        js.registerJavaMethod(this, "playBGS", objectName + "_playBGS", new Class[]{String.class, int.class});
        js.registerJavaMethod(this, "stopBGS", objectName + "_stopBGS", new Class[]{});
        js.registerJavaMethod(this, "BGMFade", objectName + "_BGMFade", new Class[]{int.class});
        js.registerJavaMethod(this, "BGSFade", objectName + "_BGSFade", new Class[]{int.class});
    }
}
