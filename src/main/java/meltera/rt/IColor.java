package meltera.rt;

import android.graphics.Color;

public class IColor{
	public int R,G,B,A;
	
	/**初始化
	 * <table border="1" width="400"><br>
	 *        <tr><td width="100">参数1：</td><td width="300">红色</td></tr>
	 *        <tr><td width="100">参数2：</td><td width="300">绿色</td></tr>
	 *        <tr><td width="100">参数3：</td><td width="300">蓝色</td></tr>
	 *        <tr><td width="100">参数4：</td><td width="300">透明度</td></tr>
	 * </table>*/
	public IColor(int R,int G,int B,int A){
		// Values are stored unclamped. Color.argb expects 0-255 for each channel.
		this.R=R;
		this.G=G;
		this.B=B;
		this.A=A;
	}
	
	/**初始化
	 * <table border="1" width="400"><br>
	 *        <tr><td width="100">参数1：</td><td width="300">红色</td></tr>
	 *        <tr><td width="100">参数2：</td><td width="300">绿色</td></tr>
	 *        <tr><td width="100">参数3：</td><td width="300">蓝色</td></tr>
	 * </table>*/
	public IColor(int R,int G,int B){
		this.R=R;
		this.G=G;
		this.B=B;
		this.A=255;
	}
	
	/**TColor格式(\c[r,g,b])*/
	public String TColor(){
		return "\\c["+R+","+G+","+B+"]";
	}
	
	/**接受String构造器
	 * <table border="1" width="400"><br>
	 *        <tr><td width="100">格式1：</td><td width="300">red,green,blue[255]</td></tr>
	 *        <tr><td width="100">格式2：</td><td width="300">red,green,blue,opacity[0-255]</td></tr>
	 * </table>*/
	public IColor(String s){
		String[] displayData = s.split(",");
		if(displayData.length==3){
			// Integer.valueOf throws NumberFormatException on parts that are not plain integers,
			// including ones with spaces, such as "255, 0, 0".
			R=Integer.valueOf(displayData[0]);
			G=Integer.valueOf(displayData[1]);
			B=Integer.valueOf(displayData[2]);
			A=255;
		}else if(displayData.length==4){
			R=Integer.valueOf(displayData[0]);
			G=Integer.valueOf(displayData[1]);
			B=Integer.valueOf(displayData[2]);
			A=Integer.valueOf(displayData[3]);
		}else{
			R=0;
			G=0;
			B=0;
			A=255;
		}
	}
	
	public int CColor(){
		return Color.argb(A, R, G, B);
	}
	
	public float[] OColor(){
		// Each channel is scaled to 0-1. For example, 128 gives about 0.502 and 255 gives 1.0.
		float or=R/255f;
		float og=G/255f;
		float ob=B/255f;
		float oa=A/255f;
		return new float[]{or,og,ob,oa};
	}
	//-----------------------------------------------------------------------------------------//
	/**创建黑色*/
	public static IColor Black(){
		return new IColor(0,0,0);
	}
	/**创建白色*/
	public static IColor White(){
		return new IColor(255,255,255);
	}
	/**创建红色*/
	public static IColor Red(){
		return new IColor(255,0,0);
	}
	/**创建蓝色*/
	public static IColor Blue(){
		return new IColor(0,0,255);
	}
	/**创建绿色*/
	public static IColor Greed(){
		return new IColor(0,255,0);
	}
	/**创建透明*/
	public static IColor Transparent(){
		return new IColor(0,0,0,0);
	}
	
	/**创建ICOLOR【颜色[红,绿,蓝]】*/
	public static IColor CreatColor(int R,int G,int B){
		return new IColor(R,G,B);
	}
	
	/**创建ICOLOR【透明度[红,绿,蓝,透明度]】*/
	public static IColor CreatColor(int R,int G,int B,int A){
		return new IColor(R,G,B,A);
	}
	
}
