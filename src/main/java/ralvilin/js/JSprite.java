/*
 * Keeps a table of ISprite objects under sequential ids and exposes their creation, drawing,
 * property changes and disposal to a V8 script as global functions. Each creation method builds a
 * sprite from a bcof, a bitmap or a plain size and color, stores it under the current counter
 * value and returns that id. Every other method looks the id up and does nothing if no sprite is
 * stored under it. Bcof, bitmap and viewport ids are resolved through main.jbcof, main.jbitmap and
 * main.jviewport, and addJs must run before a script can call any of this.
 */
package ralvilin.js;

import android.graphics.Rect;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IColor;
import meltera.rt.ISprite;

import java.util.HashMap;

public class JSprite
{
	/**
	 * Next id to hand out; it only grows, so an id freed by disposeMin is never given to a new
	 * sprite.
	 */
	long max=0;
	SMain main;
	/**
	 * Only the three creation methods add entries and only disposeMin removes one.
	 */
	HashMap<Long,ISprite> hashMap;
	public JSprite(SMain main)
	{
		this.main=main;
		this.hashMap = new HashMap<Long,ISprite>();
	}
	/**
	 * The sprite is built from the bcof and viewport looked up by their ids; the first sprite made
	 * by any creation method gets id 0, the next 1, and so on.
	 */
	public int creatISpriteBCof(long bcofId,long viewId)
	{
		ISprite sp = new ISprite(main.jbcof.get(bcofId),main.jviewport.get(viewId));
		// The id is read before max is incremented, so the returned value is the key just used.
		long nowId = max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	public int creatISpriteBitmap(long bitmapId,long viewId)
	{
		ISprite sp = new ISprite(main.jbitmap.get(bitmapId),main.jviewport.get(viewId));
		long nowId = max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	/**
	 * Unlike the other two creation methods, this one builds the sprite from a width, a height and
	 * an RGBA color, with no bitmap, bcof or viewport.
	 */
	public int creatISpriteSize(int width, int height,int r,int g,int b,int a)
	{
		ISprite sp = new ISprite(width,height,new IColor(r,g,b,a));
		long nowId = max;
		hashMap.put(nowId, sp);
		max++;
		return (int)nowId;
	}
	
	public void clearBitmap(long id)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).clearBitmap();
	}
	/**
	 * The width and height become the right and bottom edges of the Rect, so x=10, y=20, width=30,
	 * height=40 gives Rect(10, 20, 40, 60).
	 */
	public void drawRect(long id,int x,int y,int width,int height,int r,int g,int b,int a)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawRect(new Rect(x, y, x+width, y+height), new IColor(r,g,b,a));
	}
	/**
	 * Calls the shorter drawText overload on the sprite, with no type or isAutoL argument, unlike
	 * drawText below.
	 */
	public void drawTextQ(long id, String string, int x, int y,  int r, int g, int b, int a, int size)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawText(string, x, y, IColor.CreatColor(r,g,b,a), size);
	}
	public void drawText(long id, String string, int type, int x, int y, int r, int g, int b, int a, boolean isAutoL, int size)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawText(string, x, y, type, IColor.CreatColor(r,g,b,a), isAutoL, size);
	}
	/**
	 * Script numbers arrive as doubles and are truncated toward zero, so 3.9 draws at 3 and -1.5
	 * at -1.
	 */
	public void drawBitmap(long id, long bitmapId, double x, double y, boolean isDispose)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawBitmap(main.jbitmap.get(bitmapId), (int)x, (int)y, isDispose);
	}
	/**
	 * Right and bottom edges are summed as doubles before truncation, so x=1.6, width=2.6 gives
	 * left 1 and right (int)4.2 = 4.
	 */
	public void drawBitmapRect(long id,long bitmapId, double x, double y, double width, double height, boolean isDispose)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawBitmapRect(main.jbitmap.get(bitmapId),new Rect((int)x, (int)y, (int)(width+x), (int)(height+y)), isDispose);
	}
	public void drawBitmapBCof(long id,long bcofId, double x, double y, boolean isDispose)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).drawBitmapBCof(main.jbcof.get(bcofId), (int)x, (int)y, isDispose);
	}
	/**
	 * Disposes the sprite and then drops it from the table, so every later call with this id is a
	 * no-op.
	 */
	public void disposeMin(long id)
	{
		if (hashMap.get(id)!=null)
		{
			hashMap.get(id).disposeMin();
			hashMap.remove(id);
		}
	}
	/**
	 * Unlike disposeMin, the sprite stays in the table under its id.
	 */
	public void disposeBitmap(long id)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).disposeBitmap();
	}
	public void setBCof(long id, long bcofId)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).setBCof(main.jbcof.get(bcofId));
	}
	public void setBitmap(long id, long bitmapId)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).setBitmap(main.jbitmap.get(bitmapId));
	}
	public void setTiling(long id, boolean tiling)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).tiling=tiling;
	}
	/**
	 * Assigns the RHeight field directly, with no conversion or range check.
	 */
	public void setRHeight(long id, int rHeight)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).RHeight=rHeight;
	}
	public void setRWidth(long id, int rWidth)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).RWidth=rWidth;
	}
	/**
	 * Script doubles are narrowed to the float fields of ISprite here and in the other coordinate,
	 * zoom, angle and opacity setters.
	 */
	public void setYX(long id, double yx)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).yx=(float)yx;
	}
	public void setYY(long id, double yy)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).yy=(float)yy;
	}
	/**
	 * Speed and acceleration fields are double, so these four setters store the value without
	 * narrowing.
	 */
	public void setSpeedX(long id, double speedX)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).speedX=speedX;
	}
	public void setSpeedY(long id, double speedY)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).speedY=speedY;
	}
	public void setASpeedX(long id, double aSpeedX)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).aSpeedX=aSpeedX;
	}
	public void setASpeedY(long id, double aSpeedY)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).aSpeedY=aSpeedY;
	}
	public void setX(long id, double x)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).x=(float)x;
	}
	public void setY(long id, double y)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).y=(float)y;
	}
	/**
	 * Depth goes through ISprite.setZ rather than a direct field write like the other setters.
	 */
	public void setZ(long id, int z)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).setZ(z);
	}
	public void setZoomX(long id, double zoomX)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).zoomX=(float)zoomX;
	}
	public void setZoomY(long id, double zoomY)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).zoomY=(float)zoomY;
	}
	public void setAngle(long id, double angle)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).angle=(float)angle;
	}
	public void setOpacity(long id, double opacity)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).opacity=(float)opacity;
	}
	public void setVisible(long id, boolean visible)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).visible=visible;
	}
	public void setMirror(long id, boolean mirror)
	{
		if (hashMap.get(id)!=null)
			hashMap.get(id).mirror=mirror;
	}
	/**
	 * All four color parts are narrowed from double to float before ISprite.setColor receives
	 * them.
	 */
	public void setColor(long id, double r, double g, double b, double a) {
		if (hashMap.get(id)!=null)
			hashMap.get(id).setColor((float)r, (float)g, (float)b, (float)a);	
	}
	public void addJs(V8 js,String prestr)
	{
			// Defines an empty global function named prestr; each Java method is then bound as a
			// separate global called prestr_ plus its name.
			js.executeScript("function " + prestr + "(){}");
			//创建精灵
			js.registerJavaMethod(this, "creatISpriteBCof", prestr+"_creatISpriteBCof", new Class<?>[]{long.class,long.class});
			// Each Class array must match the Java parameter list exactly, because the method is
			// looked up by its name together with these types.
			js.registerJavaMethod(this, "creatISpriteBitmap", prestr+"_creatISpriteBitmap", new Class<?>[]{long.class,long.class});
			js.registerJavaMethod(this, "creatISpriteSize", prestr+"_creatISpriteSize", new Class<?>[]{int.class, int.class,int.class,int.class,int.class,int.class});
			
			js.registerJavaMethod(this, "clearBitmap", prestr+"_clearBitmap", new Class<?>[]{long.class});
			js.registerJavaMethod(this, "drawRect", prestr+"_drawRect", new Class<?>[]{long.class,int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class});
			js.registerJavaMethod(this, "drawTextQ", prestr+"_drawTextQ", new Class<?>[]{long.class,String.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class});
			js.registerJavaMethod(this, "drawText", prestr+"_drawText", new Class<?>[]{long.class,String.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, boolean.class, int.class});
			js.registerJavaMethod(this, "drawBitmap", prestr+"_drawBitmap", new Class<?>[]{long.class,long.class, double.class, double.class, boolean.class});
			js.registerJavaMethod(this, "drawBitmapRect", prestr+"_drawBitmapRect", new Class<?>[]{long.class,long.class, double.class, double.class, double.class, double.class, boolean.class});
			js.registerJavaMethod(this, "drawBitmapBCof", prestr+"_drawBitmapBCof", new Class<?>[]{long.class,long.class, double.class, double.class, boolean.class});
			js.registerJavaMethod(this, "disposeMin", prestr+"_disposeMin", new Class<?>[]{long.class});
			js.registerJavaMethod(this, "disposeBitmap", prestr+"_disposeBitmap", new Class<?>[]{long.class});
			js.registerJavaMethod(this, "setBCof", prestr+"_setBCof", new Class<?>[]{long.class,long.class});
			js.registerJavaMethod(this, "setBitmap", prestr+"_setBitmap", new Class<?>[]{long.class,long.class});
			js.registerJavaMethod(this, "setTiling", prestr+"_setTiling", new Class<?>[]{long.class,boolean.class});
			js.registerJavaMethod(this, "setRHeight", prestr+"_setRHeight", new Class<?>[]{long.class,int.class});
			js.registerJavaMethod(this, "setRWidth", prestr+"_setRWidth", new Class<?>[]{long.class,int.class});
			js.registerJavaMethod(this, "setYX", prestr+"_setYX", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setYY", prestr+"_setYY", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setSpeedX", prestr+"_setSpeedX", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setSpeedY", prestr+"_setSpeedY", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setASpeedX", prestr+"_setASpeedX", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setASpeedY", prestr+"_setASpeedY", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setX", prestr+"_setX", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setY", prestr+"_setY", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setZ", prestr+"_setZ", new Class<?>[]{long.class,int.class});
			js.registerJavaMethod(this, "setZoomX", prestr+"_setZoomX", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setZoomY", prestr+"_setZoomY", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setAngle", prestr+"_setAngle", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setOpacity", prestr+"_setOpacity", new Class<?>[]{long.class,double.class});
			js.registerJavaMethod(this, "setVisible", prestr+"_setVisible", new Class<?>[]{long.class,boolean.class});
			js.registerJavaMethod(this, "setMirror", prestr+"_setMirror", new Class<?>[]{long.class,boolean.class});
			// Every public method except the constructor and addJs is bound in this list, so a new
			// method stays hidden from scripts until a line is added here.
			js.registerJavaMethod(this, "setColor", prestr+"_setColor", new Class<?>[]{long.class,double.class,double.class,double.class,double.class});
	}
}
