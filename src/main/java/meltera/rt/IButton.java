/*
 * Builds a touch button from up to three stacked ISprite layers: a background that shows an idle
 * or pressed bitmap, an optional overlay one layer up, and an optional title layer two layers up.
 * The position, zoom, visibility, opacity and animation setters pass the same values to every
 * layer that exists, so the layers move as one. Each frame, update() reads the shared IInput touch
 * flags to choose the background bitmap. isClick() clears IInput.OnTouchUp, so one release is
 * reported to only one caller. A disabled-state bitmap can be swapped in through setEnable.
 */
package meltera.rt;

import android.graphics.Bitmap;

import meltera.root.shape.IPlane;

/** 按钮构造器*/
public class IButton {
	/**
	 * update picks image[1] while mouseOn is true and image[0] otherwise.
	 */
	private Bitmap[] image=new Bitmap[2];	//下标0=正常图片
											//下标1=选中图片
	private Bitmap enableBitmap;			//不可用状态图片 若为null则触发setEanble没用
	
	/**
	 * update recalculates this every frame while the button is enabled, and cancelSelect clears
	 * it.
	 */
	public boolean mouseOn;					//光标经过	
	
	public boolean isNoUp;   //单击后不弹起
	
	public ISound click;				//被点击音效
	
	public int index;					//数组下标
	
	public Object tag;					//随时随地标识
	
	/**
	 * isClickMove sets this flag. While it is true, update treats the button as held, whatever the
	 * finger does. Only the setBitmap overloads and setEnable clear it.
	 */
	public boolean isMoved;//当前按钮是否可以随手指移动
	
	private String name;				//按钮的标题
	private boolean enable;				//false为不可用
	
	private ISprite back;			//背景ISprite 按钮本身
	private ISprite draw2;			//高显示层ISprite 比按钮高一级显示
	private ISprite draw1;			//最高显示层ISprite 比按钮高两级显示
	
	/** <table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><tr><br>
	 * <td>参数1：</td><td>按钮的正常时的图片</td><td></td><tr>
	 * <td>参数2：</td><td>按钮的选中时的图片</td><td></td><tr>
	 */
	public IButton(Bitmap b1,Bitmap b2){		
		image[0]=b1;
		image[1]=b2;
		// This constructor creates only the background, so draw1 and draw2 stay null. The setters
		// that forward to layers skip null layers.
		back=new ISprite(image[0]);
		back.setBitmap(image[0]);
		enable=true;
		setZ(0);
		// Every button starts with the shared default sound; set click to null to make it silent.
		click=IVal.dSound;
	}
	
	/** <table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><tr><br>
	 * <td>参数1：</td><td>按钮的正常时的图片</td><td></td><tr>
	 * <td>参数2：</td><td>按钮的选中时的图片</td><td></td><tr>
	 * <td>参数3：</td><td>按钮所显示的标题</td><td></td><tr>
	 * <td>参数4：</td><td>按钮等图片所处的图层</td><td></td><tr>
	 * <td>参数5：</td><td>是否绘制2</td><td></td><tr>
	 */
	public IButton(Bitmap b1,Bitmap b2,String button_name,IViewport v,boolean isDraw2){
		image[0]=b1;
		image[1]=b2;
		back=new ISprite(image[0],v);
		back.setBitmap(image[0]);
		if(isDraw2){
			// The overlay has the same size as the background, so all layers line up when they
			// share x and y.
			draw2=new ISprite(IBitmap.CBitmap(back.width, back.height),v);
		}		
		name=button_name;
		// button_name must not be null; an empty name means no title layer is created.
		if(name.length()>0){
			draw1=new ISprite(IBitmap.CBitmap(back.width, back.height),v);
			drawTitle(button_name,IVal.FONT_COLOR,IVal.FONT_SIZE);
		}
		enable=true;
		// setZ runs after the layers exist, so the background ends at z 0, the overlay at 1 and
		// the title at 2.
		setZ(0);
		click=IVal.dSound;
	}
	
	/** <table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 * <td>参数1：</td><td>切换后的正常图片</td><td></td><tr>
	 * <td>参数2：</td><td>切换后的选中图片</td><td></td><tr>
	 * <td>参数3：</td><td>释放原图片</td><td></td>
	 * </table>
	 * 重新设置背景图标
	 */
	public void setBitmap(Bitmap b1,Bitmap b2,boolean dispose){
		if(dispose){
			// When dispose is true, both current images must be non-null. An image that is already
			// recycled is left in place and then replaced anyway.
			if(!image[0].isRecycled()){
				image[0].recycle();
				image[0]=null;
			}
			if(!image[1].isRecycled()){
				image[1].recycle();
				image[1]=null;
			}
		}
		image[0]=b1;
		image[1]=b2;
		back.setBitmap(image[0]);
		// The background shows the new idle bitmap straight away. update switches to the pressed
		// one on a later frame if the button is held.
		back.updateBitmap();
		isMoved=false;
	}
	
	/**
	 * 重新设置前景图标
	 * 注意：不释放以前的图标，有可能会引起不可预知的错误
	 * @param s1 前景图标1
	 * @param s2 前景图标2
	 * @param asset 是否存放在assets目录当中
	 */
	public void setBitmap(String s1,String s2,boolean asset){
		if(image[0].isRecycled()){
			image[0].recycle();
			image[0]=null;
		}
		if(image[1].isRecycled()){
			image[1].recycle();
			image[1]=null;
		}		
		// If both paths are empty, both states get 1x1 placeholders. If only s1 is given, or only
		// s2, both states share that one image. asset chooses ABitmap or SDBitmap. The background
		// takes the new images on the next update, because update compares bitmap references.
		if((s1==null || s1.length()==0) && (s2==null || s2.length()==0)){
			image[0]=Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			image[1]=Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}else if(s1!=null&&s1.length()>0){
			if(s2!=null&&s2.length()>0){
				image[0]=asset?IBitmap.ABitmap(s1):IBitmap.SDBitmap(s1);
				image[1]=asset?IBitmap.ABitmap(s2):IBitmap.SDBitmap(s2);
			}else{
				image[1]=asset?IBitmap.ABitmap(s1):IBitmap.SDBitmap(s1);
				image[0]=image[1];
			}
		}else{
			image[0]=image[1]=asset?IBitmap.ABitmap(s2):IBitmap.SDBitmap(s2);
		}
		isMoved=false;
	}
	/**<spoce(Sprite:返回ISprite高显示) */
	public ISprite getSprite(){
		return draw2;
	}
	
	/**<spoce(Sprite:返回ISprite最高显示) */
	public ISprite getText(){
		return draw1;
	}
	
	/**<spoce(Sprite:返回ISprite背景) */
	public ISprite getBack(){
		return back;
	}
	
	/** 文字位置居中+默认颜色+默认大小 <br>
	 * 绘制字体*/
	public void drawTitle(String s){
		drawTitle(s,IVal.FONT_COLOR,IVal.FONT_SIZE);
	}
	
	/**交换两张按键图片*/
	public void exchange(){
		// The background shows the swapped images only after the next update.
		Bitmap bmp=image[0];
		image[0]=image[1];
		image[1]=bmp;
	}
	
	/**<spoce(s:字符串  x:文字x坐标[若为-1,-1知为居中显示]  y:文字y坐标)
	 * 绘制字体*/
	public void drawTitle(String s,int x,int y){
		draw1.clearBitmap();
		draw1.paint.setTextSize(IVal.FONT_SIZE);
		int w=IFont.GetWidth(s, draw1.paint);
		int h=IFont.GetHeight(s, draw1.paint);
		// Passing (-1,-1) centres the text. For example, a 100x40 layer with text 40 wide and 20
		// high is drawn at (30,10). Text size is always IVal.FONT_SIZE here.
		if(x==-1&&y==-1){
			draw1.drawText(s,(draw1.width-w)/2,(draw1.height-h)/2);
		}else{
			draw1.drawText(s,x,y);	
		}		
		draw1.updateBitmap();
	}
	
	/**<table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 * <td>参数1：</td><td>字符串</td><td></td><tr>
	 * <td>参数2：</td><td>字体颜色</td><td></td><tr>
	 * <td>参数3：</td><td>字体大小</td><td></td>
	 * </table>
	 * 绘制字体*/
	public void drawTitle(String s,IColor c,float font_size){
		draw1.clearBitmap();
		draw1.paint.setTextSize(font_size);
		int w=IFont.GetWidth(s, draw1.paint);
		int h=IFont.GetHeight(s, draw1.paint);
		// Integer division centres the text on both axes with the given colour and size.
		draw1.drawText(s,(draw1.width-w)/2,(draw1.height-h)/2,c,font_size);
		draw1.updateBitmap();
	}
	
	/**<table border=1 width=300 bordercolor=#EEEEEE cellspacing=5px><br>
	 * <td>参数1：</td><td>字符串</td><td></td><tr>
	 * <td>参数2：</td><td>字体颜色</td><td></td><tr>
	 * <td>参数3：</td><td>y坐标</td><td></td><tr>
	 * <td>参数4：</td><td>字体大小</td><td></td>
	 * </table>
	 * 绘制字体 只取宽度居中*/
	public void drawTitle(String s,IColor c,int y,float font_size){
		draw1.clearBitmap();
		draw1.paint.setTextSize(font_size);
		int w=IFont.GetWidth(s, draw1.paint);
		// Only the width is centred; y is used as given.
		draw1.drawText(s,(draw1.width-w)/2,y,c,font_size);
		draw1.updateBitmap();
	}
	
	/**释放图形资源*/
	public void dispose(){
		if(draw1!=null) draw1.dispose();
		if(draw2!=null) draw2.dispose();
		// Recycled images are set to null. After dispose the background sprite is released as
		// well, so the button should not be drawn again.
		if(image[0]!=null&&!image[0].isRecycled()){
			image[0].recycle();
			image[0]=null;
		}
		if(image[1]!=null&&!image[1].isRecycled()){
			image[1].recycle();
			image[1]=null;
		}
		if(enableBitmap!=null&&!enableBitmap.isRecycled()){
			enableBitmap.recycle();
			enableBitmap=null;
		}
		back.dispose();		
	}
	
	/**最小化释放资源*/
	public void disposeMin(){
		if(draw1!=null) draw1.disposeMin();
		if(draw2!=null) draw2.disposeMin();
		// The bitmaps are kept; only the sprites reduce their own resources.
		back.disposeMin();
	}
	
	/**[*]光标是否选中当前按钮*/
	public boolean isSelected(){
		return back.isSelected();
	}
	
	/**[*]传入不可用状态所需图片<br>
	 * 触发setEnable才有效 */
	public void setEnableBitmap(Bitmap b){
		enableBitmap=b;
	}
	
	/**[*]触发此函数需添加不可用图片，不可用图片不可为null<br>
	 * 设置按钮是否可用，true可用，false禁止*/
	public void setEnable(boolean b){
		// With no disabled bitmap the call is ignored and enable keeps its old value.
		if(enableBitmap!=null){
			enable=b;
			if(!enable){
				back.setBitmap(enableBitmap);
			}else{
				// Enabling again brings back the idle image, even if the button was pressed
				// before.
				back.setBitmap(image[0]);
			}
			back.updateBitmap();
			isMoved=false;
		}		
	}
	
	/**[*]是否可用*/
	public boolean getEnable(){
		return enable;
	}
	
	/**[*]判断按钮ISprite是否被按下【Global[IInput]】*/
	public boolean isClick(){
		// A hidden or disabled button never reports a click and never plays its sound.
		if(!back.visible) return false;
		if(!enable) return false;
		boolean c=IInput.OnTouchUp&&back.isSelected();		
		// Clearing the shared release flag means that among buttons checked later in the same
		// frame, none sees this release. The first selected button checked wins.
		if(c) IInput.OnTouchUp=false;
		if(c&&click!=null) click.play();
		return c;
	}
	
	public boolean isClickMove(){
		// Once this is called, update keeps the pressed image until a bitmap setter or setEnable
		// resets isMoved.
		isMoved=true;
		return back.isSelected()&&IInput.OnTouchClick();
	}
	
	public boolean isDown(){
		// Unlike isClick, this leaves the shared touch flags unchanged.
		return back.isSelected()&&IInput.OnTouchDown;
	}
	
	public void cancelSelect(){
		if(mouseOn){
			mouseOn=false;
			// mouseOn is already false here, so this always chooses image[0], the idle image.
			Bitmap btm=image[mouseOn?1:0];
			if(btm!=back.getBitmap()){
				back.setBitmap(btm);
			}
		}
	}
	
	/**<spoce(Back Sprite:已经设定的X) */
	/**[*]返回X */
	public float getX(){
		return back.x;
	}
	
	/**<spoce(Back Sprite:已经设定的Y) */
	/**[*]返回Y*/
	public float getY(){
		return back.y;
	}
	
	/**<spoce(Back Sprite:已经设定的Z) */
	/**[*]返回Z*/
	public int getZ(){
		return back.z;
	}
	
	/**<spoce(Back Sprite:设置ISprite动画行为[IPlane.action][参数1 参数2.....]) */
	/**[*]设置ISprite动画 */
	public void setAction(IPlane.action act,float...f){
		back.addAction(act,f);
		if(draw1!=null) draw1.addAction(act,f);
		if(draw2!=null) draw2.addAction(act,f);
	}
	
	/**<spoce(Back Sprite:设置ISprite动画行为[true/false])*/
	/**[*]设置动画是否循环 */
	public void setActLoop(boolean loop){
		back.actionLoop=loop;
		if(draw1!=null) draw1.actionLoop=loop;
		if(draw2!=null) draw2.actionLoop=loop;
	}
	
	/**[*]查询当前动画是否循环 */
	public boolean getActLoop(){
		return back.actionLoop;
	}
	
	/**<spoce(Back Sprite:设置ISprite的X坐标)*/
	/**[*]X坐标 */
	public void setX(float x){
		back.x=x;
		if(draw1!=null) draw1.x=x;
		if(draw2!=null) draw2.x=x;
	}
	
	/**<spoce(Back Sprite:设置ISprite的Y坐标)*/
	/**[*]Y坐标 */
	public void setY(float y){
		back.y=y;
		if(draw1!=null) draw1.y=y;
		if(draw2!=null) draw2.y=y;
	}
	
	/**<spoce(Back Sprite:设置ISprite的Z坐标)*/
	/**[*]Z坐标 */
	public void setZ(int z){
		// The overlay sits one layer above the background and the title two layers above.
		back.setZ(z);
		if(draw1!=null) draw1.setZ(z+2);
		if(draw2!=null) draw2.setZ(z+1);
	}
	
	/**<spoce(Back Sprite:设置ISprite的X向缩放)*/
	/**[*]缩放比例 */
	public void setZoomX(float x){
		back.zoomX=x;
		if(draw1!=null) draw1.zoomX=x;
		if(draw2!=null) draw2.zoomX=x;
	}
	
	/**<spoce(Back Sprite:设置ISprite的Y向缩放)*/
	/**[*]缩放比例 */
	public void setZoomY(float y){
		back.zoomY=y;
		if(draw1!=null) draw1.zoomY=y;
		if(draw2!=null) draw2.zoomY=y;
	}
	
	/**<spoce(Back Sprite:设置ISprite可见性)*/
	/**[*]ISprite可见性 */
	public void setVisible(boolean visible){
		back.visible=visible;
		if(draw1!=null) draw1.visible=visible;
		if(draw2!=null) draw2.visible=visible;
	}
	
	/**<spoce(Back Sprite:设置ISprite渐变)*/
	/**[*]渐变，从当前透明度到目标透明度，需要多少帧来实现 */
	public void setFadeTo(float o,int mg){
		back.fadeTo(o, mg);
		if(draw1!=null) draw1.fadeTo(o, mg);
		if(draw2!=null) draw2.fadeTo(o, mg);
	}
	
	/**<spoce(Back Sprite:设置ISprite渐变)*/
	/**[*]渐变，从a-b，透明度，需要多少帧来实现 */
	public void setFade(float so,float fo,int mg){
		back.fade(so, fo, mg);
		if(draw1!=null) draw1.fade(so, fo, mg);
		if(draw2!=null) draw2.fade(so, fo, mg);
	}
	
	/**<spoce(Back Sprite:设置ISprite移动)*/
	/**[*]从当前位置平移，到达X,Y，需要多少帧来实现 */
	public void setSlideTo(float x,float y,int mg){
		back.slideTo(x, y, mg);
		if(draw1!=null) draw1.slideTo(x, y, mg);
		if(draw2!=null) draw2.slideTo(x, y, mg);
	}
	
	/**<spoce(Back Sprite:设置ISprite移动)*/
	/**[*]从a-b平移，需要多少帧来实现 */
	public void setSlide(float sx,float sy,float fx,float fy,int mg){
		back.slide(sx, sy, fx, fy, mg);
		if(draw1!=null) draw1.slide(sx, sy, fx, fy, mg);
		if(draw2!=null) draw2.slide(sx, sy, fx, fy, mg);
	}
	
	/**<spoce(Back Sprite:设置ISprite缩放)*/
	/**[*]缩放到X,Y ，需要多少帧来实现 */
	public void setScaleTo(float zx,float zy,int mg){
		back.scaleTo(zx, zy, mg);
		if(draw1!=null) draw1.scaleTo(zx, zy, mg);
		if(draw2!=null) draw2.scaleTo(zx, zy, mg);
	}
	
	/**<spoce(Back Sprite:设置ISprite缩放)*/
	/**[*]a-b缩放，需要多少帧来实现 */
	public void setScale(float sx,float sy,float fx,float fy,int mg){
		back.scale(sx, sy, fx, fy, mg);
		if(draw1!=null) draw1.scale(sx, sy, fx, fy, mg);
		if(draw2!=null) draw2.scale(sx, sy, fx, fy, mg);
	}
	
	
	/**<spoce(Back Sprite:获取ISprite的宽度)*/
	/**返回背景ISprite的宽度 */
	public int width(){
		return back.width;
	}
	
	/**<spoce(Back Sprite:获取ISprite的高度)*/
	/**返回背景ISprite的高度 */
	public int height(){
		return back.height;
	}
	
	/**<spoce(Back Sprite:设置ISprite透明度【0-value-1】)*/
	/**[*]设置ISprite透明度 */
	public void setOpactiy(float value){
		back.opacity=value;
		if(draw1!=null) draw1.opacity=value;
		if(draw2!=null) draw2.opacity=value;
	}	
	//-----------------------------------------------UPDATE-----------------------------------------------
	/**实时更新按钮属性*/
	public boolean update(){
		if(enable){
			// mouseOn is refreshed only while the button is enabled. A disabled button keeps its
			// last value and returns false.
			mouseOn=isMoved?true:back.isSelected()&&IInput.OnTouchDown;
			if(back.visible){
				Bitmap btm=image[mouseOn?1:0];			
				// Comparing references avoids calling setBitmap again on every frame while the
				// state is unchanged.
				if(btm!=back.getBitmap()){				
					back.setBitmap(btm);
				}
				return mouseOn;
			}
		}
		return false;
	}
}
