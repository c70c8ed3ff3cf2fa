/*
 * A selectable item drawn as a background sprite, with an optional title sprite one layer above
 * it. update() reads the shared IInput release flag. If the release happens over the background,
 * update clears the flag and calls clickBox, which deselects the group set by setOtherCheck, plays
 * the sound and selects this item. updateMoveOn then shows bmps[0] while the item is selected or
 * mouseOn is true, and bmps[1] otherwise. It redraws only when either of those two states has
 * changed since the last redraw.
 */
package meltera.rt;

import android.graphics.Bitmap;

import meltera.root.shape.IPlane;

import java.util.List;

public class ICheck {
	/**
	 * The list may include this item, because clickBox selects this item only after clearing the
	 * whole list.
	 */
	private List<ICheck> checks;
	public boolean mouseOn = false;
	public Object tag;

	public boolean selected = false;
	/**
	 * These flags remember the state last drawn and both start false. An item built as selected is
	 * therefore redrawn on its first updateMoveOn.
	 */
	private boolean tempSelect = false;
	private boolean tempMouseOn = false;

	private ISprite draw1;
	private Bitmap[] bmps;
	public ISprite sprBack;
	public ISound click;

	private String text;

	public ICheck(Bitmap b1, Bitmap b2, String title, IViewport v,
			boolean selected) {

		bmps = new Bitmap[2];
		bmps[0] = b1;
		bmps[1] = b2;

		// A selected item shows bmps[0] and an unselected one shows bmps[1].
		sprBack = new ISprite(selected ? bmps[0] : bmps[1], v);
		mouseOn = false;
		this.selected = selected;
		tempSelect = false;
		tempMouseOn = false;
		this.text = title;
		// title must not be null; an empty title means no title sprite is created.
		if (text.length() > 0) {
			draw1 = new ISprite(IBitmap.CBitmap(sprBack.width, sprBack.height),
					v);
			drawTitle(title, -1, -1);
		}
		click = IVal.dSound;
	}

	/** <table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px>
	 * <td>参数1：</td><td>改变后的图像1</td><td></td><tr>
	 * <td>参数2：</td><td>改变后的图像2</td><td></td><tr>
	 * <td>参数3：</td><td>是否释放原图像</td><td></td><tr>
	 * </table>
	 * [*]改变背景图像 */
	public void changeBitmap(Bitmap b1, Bitmap b2, boolean dispose) {
		if (dispose) {
			// When dispose is true, both current bitmaps must be non-null.
			if (!bmps[0].isRecycled()) {
				bmps[0].recycle();
				bmps[0] = null;
			}
			if (!bmps[1].isRecycled()) {
				bmps[1].recycle();
				bmps[1] = null;
			}
		}

		bmps[0] = b1;
		bmps[1] = b2;

		sprBack.setBitmap(selected ? bmps[0] : bmps[1]);
		sprBack.updateBitmap();
	}

	public ISprite getText() {
		return draw1;
	}

	public void drawTitle(String s, int x, int y) {

		draw1.clearBitmap();
		draw1.paint.setTextSize(IVal.FONT_SIZE);

		int w = IFont.GetWidth(s, draw1.paint);
		int h = IFont.GetHeight(s, draw1.paint);

		if (x == -1 && y == -1) {
			draw1.drawText(s, (draw1.width - w) / 2, (draw1.height - h) / 2);
		} else {
			draw1.drawText(s, x, y);
		}

		draw1.updateBitmap();
	}
	
	/**<table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 *<td>参数：</td><td>同组的其他选项</td><td></td><tr>
	 *</table>
	 *[*]记录同组实例，单击时取消它们的选中 */
	public void setOtherCheck( List<ICheck> lc ){
		checks=lc;
	}
	
	public void dispose(){
		if(bmps[0]!=null && !bmps[0].isRecycled() ) bmps[0].recycle();
		if(bmps[1]!=null && !bmps[1].isRecycled() ) bmps[1].recycle();
		// After this, bmps is null, so changeBitmap or a later update would fail; the item cannot
		// be reused.
		bmps=null;
		sprBack.dispose();
		
		if(draw1!=null) draw1.dispose();
	}
	
	/**<table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 *<td>参数：</td><td>是否选中</td><td></td><tr>
	 *</table>
	 *[*]设置是否选中当前对象*/
	public void setSelected(boolean s){
		// Only the flag changes here; the image follows on the next visible update.
		selected=s;
		
	}
	
	/**[*]单击当前对象*/
	public void clickBox(){
		if( checks!=null ){
			for(ICheck check : checks){
				check.setSelected(false);
			}
		}
		if( click!=null ) click.play();
		selected=true;
	}
	
	/**[*]判断是否被单击*/
	public boolean isClick(){
		// This depends on mouseOn from the most recent update.
		return mouseOn&&IInput.OnTouchClick();
	}
	
	//<spoce(refersh)
	/**[*]返回横坐标*/	
	public float getX(){
		return sprBack.x;
	}
	/**[*]返回纵坐标*/
	public float getY(){
		return sprBack.y;
	}
	/**[*]设置横坐标*/
	public void setX(float x){
		sprBack.x=x;
		if(draw1!=null) draw1.x=x;
	}
	/**[*]设置纵坐标*/
	public void setY(float y){
		sprBack.y=y;
		if(draw1!=null) draw1.y=y;
	}
	public void setZ(int z) {		
		sprBack.setZ(z);
		if(draw1!=null) draw1.setZ(z+1);
	}
	/**[*]返回宽度*/
	public int getWidth(){
		return sprBack.width;
	}
	/**[*]返回高度*/
	public int getHeight(){
		return sprBack.height;
	}
	/**[*]返回ISprite*/
	public ISprite getDrawISprite() {		
		return draw1;
	}
	/**[*]返回ISprite*/
	public ISprite getBack() {		
		return  sprBack;
	}
	/**[*]设置可见性*/
	public void setVisible(boolean v){
		sprBack.visible=v;
		if(draw1!=null) draw1.visible=v;
	}
	public void setOpacity(float v) {
		sprBack.opacity=v;
		if(draw1!=null) draw1.opacity=v;
	}
	public void setAction(IPlane.action a, float ...f){
		sprBack.addAction(a, f);
		if(draw1!=null) draw1.addAction(a, f);
	}
	public int width(){
		return sprBack.width;
	}
	public int height(){
		return sprBack.height;
	}	
	public void setZoomX(float zx){
		sprBack.zoomX=zx;
		if(draw1!=null)draw1.zoomX=zx;
	}
	public void setZoomY(float zy){
		sprBack.zoomY=zy;
		if(draw1!=null)draw1.zoomY=zy;
	}
	
	
	//</spoce
	/**[*]当前是否单击到*/
	public void update() {
		// Clearing the release flag keeps other items checked later in the same frame from also
		// taking this release.
		mouseOn=sprBack.isSelected()&&IInput.OnTouchUp;
		if( mouseOn ){
			IInput.OnTouchUp=false;
			clickBox();
		}
		// A hidden item still changes its selection on a release but is not redrawn until it is
		// visible again.
		if(  sprBack.visible  ){
			updateMoveOn();
		}
	}
	
	public boolean isMouseOn(){
		// This tests the release without clearing it.
		return sprBack.isSelected()&&IInput.OnTouchUp;
	}
	
	public void updateMoveOn() {
		if(tempSelect!=selected || tempMouseOn!=mouseOn){
			if(selected ){
				sprBack.setBitmap(bmps[0]);
				tempMouseOn=mouseOn;
				tempSelect=selected;
			} else {
				Bitmap btm=bmps[mouseOn?0:1];
				
				if(btm!=sprBack.getBitmap()){
					sprBack.setBitmap(btm);
				}
				tempMouseOn=mouseOn;
				tempSelect=selected;
			}
		}
	}
}
