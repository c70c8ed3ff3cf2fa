package meltera.rt;

import android.content.Context;
import android.graphics.Typeface;

import weldavan.game.scene.DPack;
import weldavan.game.scene.SBase;

/**
 * Engine-wide static state: the screen and game figures that IRun sets from the surface size,
 * the running scene, the render root and the font settings that scripts change.
 */
public class IVal {
	public static boolean DEBUG = false;
	public static Context context;
	public static DPack pack;
	public static SBase scene;
	public static IGMain xgMain;

	/** Screen size in pixels and game size in game units. */
	public static int SWidth, SHeight, GWidth, GHeight;
	/** SZoom: screen pixels per game unit; SZoomF: its inverse, game units per screen pixel. */
	public static float SZoomX = 1, SZoomY = 1, SZoomFX = 1, SZoomFY = 1;
	/** Letterbox: SceneD in screen pixels, GameD the same in game units. */
	public static float SceneDX, SceneDY, GameDX, GameDY;
	/** The longer screen side, and GL units per game unit. */
	public static int SLong;
	/**
	 * toGL* multiply by it on both axes, so a game unit is equally long in x and y.
	 */
	public static float XRATIO;

	public static int FONT_SIZE = 20;
	/**
	 * One shared object; drawText reads it on each call.
	 */
	public static IColor FONT_COLOR = IColor.White();
	public static Typeface fontType, fontABCType;
	public static ISound dSound;
	public static String BackTesturePath;
}
