/*
 * Minimal scene: Init draws a fixed label into a sprite as wide as the game and two font sizes
 * tall, halfway down; update does nothing and dispose frees that sprite.
 */
package weldavan.game.scene;

import meltera.rt.IBitmap;
import meltera.rt.ISprite;
import meltera.rt.IVal;

/**
 * A scene that shows a line of text.
 */
public class SText extends SBase {
	ISprite text;

	@Override
	public void Init() {
		text = new ISprite(IBitmap.CBitmap(IVal.GWidth, IVal.FONT_SIZE * 2));
		text.drawText("SText", 10, 10);
		text.y = IVal.GHeight / 2;
	}

	@Override
	public void update() {
	}

	@Override
	public void dispose() {
		text.dispose();
	}
}
