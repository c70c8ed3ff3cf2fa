package weldavan.game.scene;

/**
 * A scene: made by the view (or by the scene before it), then updated once a frame.
 */
public abstract class SBase {
	/**
	 * Runs on the GL thread after the screen figures are set.
	 */
	public abstract void Init();

	public abstract void update();

	public abstract void dispose();
}
