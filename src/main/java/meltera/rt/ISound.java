/*
 * Holds a sound path and volume and plays it through IAudio when the path is nonempty.
 */
package meltera.rt;

public class ISound {
	
	private String path;
	private int volume;
	
	public ISound(String p, int v)
	{
		path = p;
		volume = v;
	}
	
	public void play()
	{
		if(path != null && path.length()>0)
		IAudio.PalyerSE(path,volume);
	}
	

}
