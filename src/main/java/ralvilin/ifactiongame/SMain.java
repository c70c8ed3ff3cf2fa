/*
 * Runs the game's JavaScript in a V8 runtime. Init registers this scene in RV, reads the if2d.js
 * asset and opens the "data" preferences. The first update creates the runtime, binds the J*
 * objects under if2d_ names, runs if2d.js, the scripts from Script.ifapp, each mod's scripts and
 * init code, then mainInit. Every later update while STOP is false calls mainUpdate and forwards
 * any pending inputString to the script. Init must run before update, because update executes the
 * text it loaded.
 */
package ralvilin.ifactiongame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ralvilin.js.JAudio;
import ralvilin.js.JBcof;
import ralvilin.js.JBitmap;
import ralvilin.js.JFont;
import ralvilin.js.JFuc;
import ralvilin.js.JInput;
import ralvilin.js.JRWFile;
import ralvilin.js.JSprite;
import ralvilin.js.JVal;
import ralvilin.js.JViewport;
import ralvilin.js.JWeb;

import com.eclipsesource.v8.V8;

import meltera.rt.IRWFile;

import weldavan.game.scene.SBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SMain extends SBase
{

	public JSprite jsprite;
	public JBitmap jbitmap;
	public JViewport jviewport;
	public JBcof jbcof;
	/**
	 * Becomes true only after the whole script load finishes without an exception.
	 */
	private boolean isInit = false;
	public V8 jsV8;
	String if2d;
	public SharedPreferences sharedPreferences;
	public String inputString;
	/**
	 * When true, update does nothing, including the first-time setup.
	 */
	public boolean STOP = false;
	@Override
	public void Init()
	{
		
		try
		{
			RV.scene = this;
			InputStream is = RV.activity.getAssets().open("if2d.js");
			// If the asset cannot be opened, the exception is swallowed and if2d and
			// sharedPreferences stay unset.
			if2d = getString(is);
			is.close();
			sharedPreferences = RV.activity.getSharedPreferences("data",  
					Context.MODE_PRIVATE);
		}
		catch (IOException e)
		{
			
		}
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public void update()
	{
		if (!STOP)
		{
			if (!isInit)
			{
				// Creating the runtime here keeps its creation and every later script call in
				// update on the same thread, which J2V8 requires.
				jsV8 = V8.createV8Runtime();
				try
				{
					JFuc jf = new JFuc();
					jf.addJs(jsV8, "if2d_fuc");
					JInput jin = new JInput();
					jin.addJs(jsV8, "if2d_input");
					JAudio jaudio = new JAudio();
					jaudio.addJs(jsV8, "if2d_audio");
					JWeb jweb = new JWeb();
					jweb.addJs(jsV8, "if2d_web");
					JFont jfont = new JFont();
					jfont.addJs(jsV8, "if2d_font");
					JVal jval = new JVal();
					jval.addJs(jsV8, "if2d_val");
					// These four bindings take the scene and are kept in fields, unlike the local
					// ones above.
					jsprite = new JSprite(this);
					jbitmap = new JBitmap();
					jviewport = new JViewport(this);
					jbcof = new JBcof(this);
					jsprite.addJs(jsV8, "if2d_sprite");
					jbitmap.addJs(jsV8, "if2d_bmp");
					jviewport.addJs(jsV8, "if2d_viewport");
					jbcof.addJs(jsV8, "if2d_bcof");
					JRWFile jrw = new JRWFile();
					jrw.addJs(jsV8, "if2d_rwfile");

					// if2d.js runs first so its definitions exist for the game and mod scripts.
					jsV8.executeScript(if2d);

					// The file holds a count and then that many string pairs; the first string of
					// each pair is skipped and the second is appended, so a count of 2 reads four
					// strings and keeps the 2nd and 4th.
					IRWFile rw = new IRWFile("Script.ifapp");
					int len = rw.readInt32();
					StringBuilder script = new StringBuilder();
					for (int i = 0; i < len; i++)
					{
						rw.readString();
						script.append(rw.readString());
					}

					jsV8.executeScript(script.toString());
					
					if(RV.mod!=null){
						// Each mod's script parts are joined and run as one script; mods with no
						// parts are skipped and not logged.
						for (int i = 0; i < RV.mod.mods.size(); i++)
						{
							if(RV.mod.mods.get(i).script.list.size()>0){
								StringBuilder mscript = new StringBuilder();
								for(int s=0;s<RV.mod.mods.get(i).script.list.size();s++){
									mscript.append(RV.mod.mods.get(i).script.list.get(s).script);
								}
									jsV8.executeScript(mscript.toString());
								Log.e("if2d","* 加载MOD 【 "+RV.mod.mods.get(i).project.name+"】成功");
							}
						}
						// modInit runs only after every mod script is loaded, then each mod's
						// initJs runs in list order, all before mainInit.
						jsV8.executeScript("modInit();");
						for (int i = 0; i < RV.mod.mods.size(); i++)
						{
							jsV8.executeScript(RV.mod.mods.get(i).project.js.initJs);
						}
					}
					
					jsV8.executeScript("mainInit();");

				}
				catch (Exception e)
				{
					// A failure leaves isInit false, so this runtime is released and a fresh one is
					// created next frame.
					Log.e("js ERROR", e.getMessage());
					jsV8.release();
					return;
				}
				isInit = true;
			}
			try
			{
				// Input is handed over after mainUpdate, so the script sees the new value on its
				// next frame.
				jsV8.executeVoidFunction("mainUpdate", null);
				if(inputString!=null){
				// escape the input so it stays inside a single JS string literal
				String escaped = inputString.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r")
						.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
				jsV8.executeScript("if2d_fuc_ReInput = '"+escaped+"';");
					// Clearing the field delivers each text once; if executeScript throws first,
					// the field is kept and the hand-over is retried next frame.
					inputString=null;}
			}
			catch (Exception e)
			{
				Log.e("js ERROR", e.getMessage());
			}
		}
	}

	/**
	 * Reads the stream line by line as UTF-8 and ends each line with "\n", so "a\r\nb" becomes
	 * "a\nb\n". On a read error it prints the trace and returns the text read so far.
	 */
	public static String getString(InputStream inputStream)
	{
		InputStreamReader inputStreamReader = null;
		try
		{
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try
		{
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
				sb.append("\n");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}
}
