/*
 * Static touch and button state, with helpers that consume a release and map a touch point into
 * game coordinates.
 */
package meltera.rt;

/*
 * 游戏系统输入信息 提供触摸输入的逻辑处理
 * 注：所有触摸屏操作的命名全部为Touch打头
 */
public class IInput {
	public static float TouchX, TouchY, TouchDX, TouchDY, vX, vY, vZ; // Touch
																		// 触摸屏系列数值定义
	public static boolean OnTouchDown, OnTouchUp, OnTouchMove, OnTouchLong,
			BackButton, MenuButton, HomeButton;
	public static String status;
	public static ITouchPoint[] touches = new ITouchPoint[0]; // 多点触摸的定义

	/**
	 * 判断是否触屏点击
	 */

	public static boolean OnTouchClick() {
		// Consumes the release flag, so one release answers true only once.
		if (OnTouchUp) {
			OnTouchUp = false;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 触摸的X以游戏缩放比例的坐标
	 */

	public static int TouchXG() {
		// Removes the scene offset, then scales: TouchX 140, SceneDX 40 and SZoomFX 0.5 give 50.
		return (int) ((TouchX - IVal.SceneDX) * IVal.SZoomFX);
	}

	/**
	 * 触摸的Y以游戏缩放比例的坐标
	 */

	public static int TouchYG() {
		return (int) ((TouchY - IVal.SceneDY) * IVal.SZoomFY);
	}
}
