/*
 * Scene that builds fifty sprites from logo.jpg and a number font placed at (200,100); a touch
 * disposes them and switches IVal.scene to a new SText.
 */
package weldavan.game.scene;

import meltera.rt.IBitmap;
import meltera.rt.IFont;
import meltera.rt.IInput;
import meltera.rt.ISprite;
import meltera.rt.IVal;

public class SCene extends SBase {
	ISprite[]back;
	IFont font;
	@Override
	public void Init() {
		back=new ISprite[50];
		for(int i=0;i<back.length;i++){
			back[i]=new ISprite(IBitmap.ABitmap("logo.jpg"));
		}
		font=new IFont(IBitmap.ABitmap("number.png"));
		font.drawNum(788);
		font.x=200;
		font.y=100;
	}

	@Override
	public void update() {
		if(IInput.OnTouchDown){
			// Releases this scene's resources before the next scene is created and initialised.
			dispose();
		IVal.scene=new SText();
		IVal.scene.Init();
		}
	}

	@Override
	public void dispose() {
		for(int i=0;i<back.length;i++){
			back[i].dispose();
		}
		font.dispose();
		
	}

}
