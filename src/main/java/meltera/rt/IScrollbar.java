/*
 * Draws a fill bar from two bitmaps: a back sprite with the first image and a top sprite with the
 * second, clipped by a viewport whose size and place show value against max. update() steps any
 * value animation and then calls reDrawBar, which resizes the viewport only when value, max or dir
 * has changed. Init must receive two non-null bitmaps; otherwise back, top and viewport stay null
 * and most methods throw.
 */
package meltera.rt;

import android.graphics.Bitmap;

public class IScrollbar {
	
	private Bitmap[] image = null;
	
	
	
	/* 0: fills from the left, 1: from the right, 2: downward, 3: upward */
	public int dir = 0;
	public int value; /*滚动条的值*/
	
	private IViewport viewport;
	
	private ISprite top; /*顶部*/
	private ISprite back; /*底部*/
	private int max; /*最大值*/
	private int tempValue, tempMax, tempDir;
	
	/**
	 * Float accumulator for the animation, so fractional steps are not lost to int truncation.
	 */
	private float tmpValue=0;
	private int endValue=0, valueFrames=0;
	private float diffValue=0;
	
	public Object tag;
	
	public IScrollbar(Bitmap bmp1, Bitmap bmp2, int value, int max)
	{
		Init(bmp1,bmp2,value,max);
	}
	
	public void Init(Bitmap bmp1, Bitmap bmp2, int value, int max)
	{
		image = new Bitmap[2];
		image[0] = bmp1;
		image[1] = bmp2;
		
		if(bmp1!=null && bmp2!=null){
			// The viewport is five pixels taller than the back image.
			viewport = new IViewport(0, 0, image[0].getWidth(), image[0].getHeight()+5,null);
			
			back = new ISprite(image[0]);
			top = new ISprite(image[1],viewport);
			
			this.max = max;
			this.value = value;
			tempValue = -1;
			reDrawBar();
		}
	}
	
	
	public void valueAnim(int bValue, int eValue, int frames)
	{
		if(frames<=0){ 
			value = eValue;
			return;
		}
		valueFrames = frames;
		endValue = eValue;
		// Linear steps: from 0 to 100 over 4 frames, diffValue is 25 and updates give 25, 50, 75
		// and then exactly endValue 100.
		diffValue = 1.0f * (eValue-bValue)/(frames*1.0f);
		tmpValue = bValue;
		value = bValue;
	}
	
	public void valueAnimTo(int eValue, int frames)
	{
		valueAnim(this.value,eValue,frames);
	}
	
	
	private void updateValueAnim()
	{
		if(valueFrames>0){
			valueFrames--; 
			if(valueFrames<=0){
				value = endValue;
			}else{
				tmpValue += diffValue;
				value = (int)tmpValue; 
			} 
		}
	}
	

	public void setX(float x) {
		back.x = x;
		viewport.x = x;
		// A right-anchored fill places the viewport from back.x, so the bar is laid out anew.
		tempValue = -1;
		reDrawBar();
	}
	
	public float getX() {
		return back.x;
	}
	
	public void setY(float y) {
		back.y = y;
		viewport.y = y;
		tempValue = -1;
		reDrawBar();
	}	
	
	public float getY() {
		return back.y;
	}	
	
	public void setZ(int z) {
		back.setZ(z);
		// Top is drawn over back, and the viewport one level above both.
		top.setZ(z+1);
		viewport.setZ(z+2);
	}
	
	public void SetVisible(boolean v) {
		back.visible = v;
		top.visible = v;
	}
	
	public int width() {
		return back.width;
	}
	
	public int height() {
		return back.height;
	}
	
	
	public void setOpactiy(int o) {
		back.opacity = o;
		top.opacity = o;
	}
	

	public void setFade(float o, int frame) {
		back.fadeTo(o,frame);
		top.fadeTo(o,frame);
	}
	
	public void dispose()
	{
		back.dispose();
		top.dispose();
		// The bitmaps given to Init are recycled here, so callers must not use them afterwards.
		if(image[0] != null && !image[0].isRecycled())
		{
			image[0].recycle(); image[0] = null;
		}
		if(image[1] != null && !image[1].isRecycled())
		{
			image[1].recycle();	image[1] = null;
		}
		viewport.dispose();
	}
	public boolean isClick()
	{
		boolean re = false;
		if(!back.visible) return false;
		re = (IInput.OnTouchUp && back.isSelected());
		// The touch-up flag is consumed, so later isClick calls see no release until IInput sets
		// it again.
		if(re)
			IInput.OnTouchUp = false;
		return re;
	}
	
	public void update()
	{
		if(back.visible)
		{
			updateValueAnim();
			reDrawBar();
		}
	}
	
	public void reDrawBar()
	{
		// Redraws only when value, max or dir has changed; Init sets tempValue to -1 to force the
		// first draw.
		if(tempValue != value || tempMax != max || tempDir != dir)
		{
			tempDir = dir;
			tempMax = max;
			tempValue = value;
			if(dir == 1)
			{

				// The fill is anchored to the right: with top.width 200, max 100 and value 30,
				// width is 60, x is back.x + 140 and ox is -140, so the right 60 pixels show.
				viewport.x = back.x + top.width - (int)(top.width *(Math.min(max, value)* 1.0f) / (max* 1.0f));
				viewport.ox = -(top.width - (int)(top.width *(Math.min(max, value)* 1.0f) / (max* 1.0f)));
				viewport.width = (int)(top.width *(Math.min(max, value)* 1.0f) / (max* 1.0f));
			}
			else if(dir == 2)
			{
				viewport.width = top.width;
				// Fills downward from the back's top edge; this branch and the default one do not
				// cap value at max.
				viewport.height = (int)(top.height *(value* 1.0f) / (max* 1.0f));
			}
			else if(dir == 3)
			{
			
				viewport.width = top.width;
				// Upward fill mirrors dir 1 on the vertical axis.
				viewport.y =  back.y + top.height - (int)(top.height *(Math.min(max, value)* 1.0f) / (max* 1.0f));
				viewport.oy = -(top.height - (int)(top.height *(Math.min(max, value)* 1.0f) / (max* 1.0f)));
				viewport.height = (int)(top.height *(Math.min(max, value)* 1.0f) / (max* 1.0f));

			}
			else
			{
				viewport.width = (int)(top.width *(value* 1.0f) / (max* 1.0f));
			}		
		}
	}
	
	public void updateValue()
	{
		int tx = IInput.TouchXG(), ty = IInput.TouchYG();
		if(ty > back.y &&  ty <= back.y + back.height &&
				tx >= back.x && tx <= back.x + back.width)
		{
			// The touch in game units, as the bar's place and width are.
			value = (int) ((tx - back.x) * max / back.width);
		}
	}
	
	public void setSlide(float x, float y, int frame)
	{
		back.slideTo(x, y, frame);
		if(viewport!=null){
			// The viewport keeps its offset from the back, as a right or upward fill has one.
			viewport.slideTo(x + viewport.x - back.x, y + viewport.y - back.y, frame);
		}
	}

	public void setValue(int val, int m) {
		// No redraw here; the next update or reDrawBar picks up the change.
		this.value =  val;
		this.max = m;
	}

	public ISprite getBack(){
		return this.back;
	}
	
	public ISprite getTop(){
		return this.top;
	}
	
}
