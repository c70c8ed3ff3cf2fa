/*
 * Keeps a table of IViewport objects under sequential ids and lets a V8 script create them, change
 * their position, size, display shape and look, and dispose of them. creatView stores each new
 * viewport under the current counter value and returns that id. A parent viewport is looked up by
 * id in the same table, so it must be created first. Every setter and dispose look the id up and
 * do nothing if it is not stored. addJs binds the methods as globals named prefix_method.
 */
package ralvilin.js;

import ralvilin.ifactiongame.SMain;

import com.eclipsesource.v8.V8;

import meltera.rt.IViewport;

import java.util.HashMap;

public class JViewport
{
	/**
	 * Next id to hand out; it only grows, so an id removed by dispose is never reused.
	 */
	long max = 0;
	SMain main;
	HashMap<Long, IViewport> hashMap;

	public JViewport(SMain main)
	{
		this.main = main;
		this.hashMap = new HashMap<Long, IViewport>();
	}

	/**
	 * The last argument is the id of an already stored viewport, passed to the new viewport's
	 * constructor; the first viewport created gets id 0.
	 */
	public int creatView(int x, int y, int width, int height, long id)
	{
		// For an id that is not in the table, get returns null, so null is passed to the
		// constructor.
		IViewport sp = new IViewport(x, y, width, height,this.get(id));
		long nowId = max;
		this.hashMap.put(nowId, sp);
		max++;
		return (int) nowId;
	}

	// 获得视图
	public IViewport get(long id)
	{
		return this.hashMap.get(id);
	}

	// 修改x坐标
	public void  setX(long id,double o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).x = (float)o;
	}
	// 修改y坐标
	public void  setY(long id,double o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).y = (float)o;
	}
	// 修改z坐标
	public void  setZ(long id,int o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).setZ(o);
	}
	// 修改ox坐标
	public void  setOX(long id,double o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).ox = (float)o;
	}
	// 修改oy坐标
	public void  setOY(long id,double o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).oy = (float)o;
	}
	// 修改宽度
	public void  setWidth(long id,int o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).width = o;
	}
	// 修改高度
	public void  setHeight(long id,int o)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).height = o;
	}
	//释放视图
	public void  dispose(long id)
	{
		if(hashMap.get(id) != null)
		{
			// The viewport is disposed before it is removed, so later calls with this id are
			// no-ops.
			this.hashMap.get(id).dispose();
			this.hashMap.remove(id);
		}
	}
	// 修改显示方式
	public void setType(long id, int type)
	{
		if(hashMap.get(id) != null)
		{
			// Only 0 selects Rectangle; every other value, for example 1 or -3, selects Round.
			if(type==0)
				this.hashMap.get(id).showType=IViewport.Type.Rectangle;
			else
				this.hashMap.get(id).showType=IViewport.Type.Round;
		}
	}
	public void setZoomX( long id, double zoomX)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).zoomX = (float)zoomX;
	}
	public void setZoomY( long id, double zoomY)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).zoomY = (float)zoomY;
	}
	public void setAngle( long id, double angle)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).angle = (float)angle;
	}
	public void setOpacity( long id, double opacity)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).opacity = (float)opacity;
	}
	public void setVisible(long id,boolean visible)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).visible = visible;
	}
	public void setMirror(long id, boolean mirror)
	{
		if(hashMap.get(id) != null)
			this.hashMap.get(id).mirror = mirror;
	}
	
	public void addJs(V8 js,String prestr)
	{
		// Defines an empty global function named prestr before binding each method as a global
		// named prestr_ plus its name; each Class array must match the Java parameter list,
		// because the method is looked up by name and these types.
		js.executeScript("function " + prestr + "(){}");
		js.registerJavaMethod(this, "creatView", prestr+"_creatView",new Class<?>[] { int.class, int.class, int.class, int.class, long.class });
		js.registerJavaMethod(this, "get", prestr+"_get",new Class<?>[] { long.class });
		js.registerJavaMethod(this, "setX", prestr+"_setX",new Class<?>[] { long.class, double.class });
		js.registerJavaMethod(this, "setY", prestr+"_setY",new Class<?>[] { long.class, double.class });
		js.registerJavaMethod(this, "setZ", prestr+"_setZ",new Class<?>[] { long.class, int.class});
		js.registerJavaMethod(this, "setOX", prestr+"_setOX",new Class<?>[] { long.class, double.class });
		js.registerJavaMethod(this, "setOY", prestr+"_setOY",new Class<?>[] { long.class, double.class });
		js.registerJavaMethod(this, "setWidth", prestr+"_setWidth",new Class<?>[] { long.class, int.class });
		js.registerJavaMethod(this, "setHeight", prestr+"_setHeight",new Class<?>[] { long.class, int.class });	
		js.registerJavaMethod(this, "dispose", prestr+"_dispose",new Class<?>[] { long.class } );
		js.registerJavaMethod(this, "setType", prestr+"_setType",new Class<?>[] { long.class, int.class });	
		js.registerJavaMethod(this, "setZoomX", prestr+"_setZoomX", new Class<?>[]{long.class,double.class});
		js.registerJavaMethod(this, "setZoomY", prestr+"_setZoomY", new Class<?>[]{long.class,double.class});
		js.registerJavaMethod(this, "setAngle", prestr+"_setAngle", new Class<?>[]{long.class,double.class});
		js.registerJavaMethod(this, "setOpacity", prestr+"_setOpacity", new Class<?>[]{long.class,double.class});
		js.registerJavaMethod(this, "setVisible", prestr+"_setVisible", new Class<?>[]{long.class,boolean.class});
		js.registerJavaMethod(this, "setMirror", prestr+"_setMirror", new Class<?>[]{long.class,boolean.class});
	}

}
