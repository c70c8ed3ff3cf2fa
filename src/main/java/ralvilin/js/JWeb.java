package ralvilin.js;

import com.eclipsesource.v8.V8;

import meltera.rt.IWeb;

public class JWeb
{
	/**
	 * Hands the string straight to IWeb.getUrl and returns its result unchanged.
	 */
	public String getUrl(String urlstr) 
	{
		return IWeb.getUrl(urlstr);
	}
	/**
	 * Defines an empty function named objectName and binds getUrl under objectName_getUrl.
	 */
	public void addJs(V8 js, String objectName) 
	{
		js.executeScript("function " + objectName + "(){}");
		js.registerJavaMethod(this, "getUrl", objectName+"_getUrl", new Class<?>[]{String.class});
	}
}
