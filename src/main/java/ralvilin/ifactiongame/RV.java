/*
 * Static state shared between MainActivity and SMain: activity, audio names, scene and mods.
 */
package ralvilin.ifactiongame;

import ralvilin.mod.DMods;

import java.util.HashMap;

public class RV
{
	public static HashMap<String, String> audio;
	public static MainActivity activity;
	public static SMain scene;
	public static DMods mod;
}
