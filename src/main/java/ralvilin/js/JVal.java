package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IColor;
import meltera.rt.IVal;

public class JVal
{
	public JVal()
	{
	}
	
	//修改FONT_SIZE
	public void setFontSize(int size)
	{
		IVal.FONT_SIZE = size;
	}
	//获得屏幕宽度
	public int getGW()
	{
		return IVal.GWidth;
	}
	//获得屏幕高度
	public int getGH()
	{
		return IVal.GHeight;
	}
	//修改字体颜色
	public void setFontColor(int r,int g,int b,int a)
	{
		IVal.FONT_COLOR= IColor.CreatColor(r, g, b, a);
	}

	/**
	 * Binds the font and screen accessors as globals named objectName_ plus the method name. Unlike
	 * the other classes, no empty function is defined first.
	 */
	public void addJs(V8 js, String objectName)
	{
		js.registerJavaMethod(this, "setFontSize", objectName+"_setFontSize", new Class<?>[]{int.class});
		js.registerJavaMethod(this, "getGW", objectName+"_getGW", new Class<?>[]{});
		js.registerJavaMethod(this, "getGH", objectName+"_getGH", new Class<?>[]{});
		js.registerJavaMethod(this, "setFontColor", objectName+"_setFontColor", new Class<?>[]{int.class,int.class,int.class,int.class});
	}
}
