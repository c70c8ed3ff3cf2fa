package meltera.rt;

/**
 * One pointer of a multi-touch: its id, its position in game coordinates, and whether it is down.
 */
public class ITouchPoint {
	public int id, clientX, clientY;
	public boolean user;
}
