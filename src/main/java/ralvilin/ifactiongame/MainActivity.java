/*
 * Starts the game and shows its text-input dialog. onCreate stores the activity in RV, reads an
 * audio name map from the "iFAudio" asset and opens the "iFCon" pack. If "Game.ifaction" begins
 * with "IFACTION", it loads mods and shows an IView sized to the stored game width and height.
 * InputText posts a message to the static SHOW_INPUT handler, which builds the dialog and passes
 * the typed text to an inputOver callback. onResume and onPause start and stop audio, and
 * onDestroy releases the script runtime held by RV.scene.
 */
package ralvilin.ifactiongame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ralvilin.mod.DMods;
import ralvilin.time.if2d.game.IView;

import meltera.rt.IAudio;
import meltera.rt.IRWFile;
import meltera.rt.ITask;
import meltera.rt.IVal;

import weldavan.game.scene.DPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MainActivity extends Activity
{
	public static Handler SHOW_INPUT = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Uses RV.activity, so onCreate must have run before any message reaches this handler.
			final Dialog dlg = new Dialog(RV.activity, R.style.AppTheme);
			// msg.obj must be the two-element array that InputText builds: the title string first
			// and the callback second.
			Object[] objs = (Object[]) msg.obj;
			final inputOver iOver = (inputOver) objs[1];
			final String str = (String) objs[0];
			dlg.setTitle(str);
			Window w = dlg.getWindow();
			w.setContentView(R.layout.game_name);
			WindowManager.LayoutParams lp = w.getAttributes();
			// The dialog is sized from the screen: for example, a 1200x900 screen gives a 1000x300
			// dialog.
			lp.width = (int) (IVal.SWidth / 1.2);
			lp.height = IVal.SHeight / 3;
			w.setLayout(lp.width, lp.height);
			w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			dlg.show();
			final EditText et = (EditText) w.findViewById(R.id.editText1);
			et.setFocusable(true);
			// The title is also the starting text, and it is fully selected so that typing
			// replaces it.
			et.setText(str);
			et.selectAll();
			et.setOnEditorActionListener(new EditText.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					// The GO key only hides the keyboard; the text is delivered only through
					// button1.
					if (actionId == EditorInfo.IME_ACTION_GO)
					{
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm.isActive())
						{
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						return true;
					}
					return false;
				}
			});
			et.setOnClickListener(new OnClickListener()
			{
				public void onClick(View p1)
				{
					// Tapping the field clears it, including the prefilled title.
					et.setText("");
				}
			});

			Button b = (Button) w.findViewById(R.id.button1);
			b.setOnClickListener(new OnClickListener()
			{
				public void onClick(View p1)
				{
					String ret = et.getText().toString();
					// With a null callback, the dialog still closes and the text is dropped.
					if (iOver != null)
					{
						iOver.endInput(ret);
					}
					dlg.cancel();
				}
			});
		}
	};

	public interface inputOver
	{
		public void endInput(String text);

	}

	/**
	 * Posts the request to SHOW_INPUT rather than building the dialog here.
	 */
	public static void InputText(String Title, inputOver iOver)
	{
		Message m = new Message();
		Object[] msgo = { Title, iOver };
		m.obj = msgo;
		SHOW_INPUT.sendMessage(m);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		RV.activity = this;
		RV.audio = new HashMap<String, String>();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题

		IAudio.Init();
		ITask.init();
		IVal.DEBUG = false;

		try
		{
			// The asset holds a 32-bit count followed by that many key/value string pairs; if
			// reading fails partway, the pairs already read stay in the map and startup continues.
			InputStream audioStream = getAssets().open("iFAudio");
			IRWFile rw = new IRWFile(audioStream);
			int alen = rw.readInt32();
			for (int i = 0; i < alen; i++)
			{
				RV.audio.put(rw.readString(), rw.readString());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The pack has to be open before loadMod, which looks up iFMods in it.
		IVal.pack = new DPack("iFCon", RV.activity);

		try
		{
			IRWFile rw = new IRWFile("Game.ifaction");
			// Without this header no content view is set and the game does not start.
			String h = rw.readMs(8);
			if (h.equals("IFACTION"))
			{
				loadMod();
				// Two strings and two ints are read and discarded only to reach the stored width
				// and height.
				rw.readString();
				rw.readString();
				rw.readInt32();
				rw.readInt32();
				IVal.GWidth = rw.readInt32();
				IVal.GHeight = rw.readInt32();
				IView iv = new IView(this, IVal.GWidth, IVal.GHeight, SMain.class);
				setContentView(iv);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void loadMod()
	{
		// When the pack has no iFMods entry, RV.mod is left as it was, and SMain then skips all
		// mod loading if it is null.
		if (IVal.pack.getFile("iFMods") != null)
		{
			RV.mod = new DMods();
			RV.mod.load("iFMods");
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// jsV8 is created lazily on the first SMain update, so it can still be null here.
		if (RV.scene != null && RV.scene.jsV8 != null)
			RV.scene.jsV8.release();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IAudio.AudioStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		IAudio.AudioStop();
	}

}
