/*
 * Draws a rectangle (a textured bitmap or a solid colour) and animates it through counters that
 * each call to update() steps once: fade, slide with optional damping, scale, timed rotation,
 * continuous spin, a parabolic hop and a colour ramp. Each tween stores a per-step delta, a
 * running value and an end value, and its last step snaps to the end value, so rounding never
 * builds up. Queued actions are started one per update() from the front of actionList, and only a
 * wait entry holds back the next one. The tween end listeners fire only when the queue is empty.
 */
package meltera.root.shape;

import android.graphics.Bitmap;

import meltera.rt.IBCof;
import meltera.rt.IColor;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * openGL精灵类，支持动画、纹理加载
 */
public class IPlane extends IMesh {

	/**
	 * Set by pause() and cleared by restart(); while true, update() returns before any tween or
	 * queued action advances, so all values stay where they are.
	 */
	private boolean isPause;

	public IPlane() {
		tcZ = 1;
		oldTz = 1;
		// actionList is the live queue that update() takes from the front; tempActionList keeps a
		// copy of every added action so actionLoop can refill the queue once it runs dry.
		actionList = new ArrayList<IPlane.actionDo>();
		tempActionList = new ArrayList<IPlane.actionDo>();
	}

	public IPlane(int width, int height, IColor color) {
		actionList = new ArrayList<IPlane.actionDo>();
		tempActionList = new ArrayList<IPlane.actionDo>();
		// 顶点索引
		short[] indices = new short[] { 0, 1, 2, 1, 3, 2 };
		// 顶点坐标
		float[] vertices = { toGLX(0), toGLY(height), 0,// 第一个顶点（左下）
				toGLX(width), toGLY(height), 0,// 第二个顶点（右下）
				toGLX(0), toGLY(0), 0,// 第三个顶点（左上）
				toGLX(width), toGLY(0), 0// 第四个顶点（右上）
		};
		// No texture is loaded on this path, so the quad shows only this colour.
		rgba = color.OColor();
		// Indices 0,1,2 and 1,3,2 split the corners (bottom-left, bottom-right, top-left,
		// top-right) into two triangles that share the edge between corners 1 and 2.
		setIndices(indices, 0);
		setVertices(vertices, 0);
	}

	public enum action {
		wait, // 停顿
		move, // 移动
		zoom, // 缩放
		fade, // 透明度
		rotate// 旋转
	}

	/**
	 * 纹理坐标
	 */
	private float[] textureCoordinates = null;

	public IPlane(Bitmap bit) {
		tcZ = 1;
		oldTz = 1;
		actionList = new ArrayList<IPlane.actionDo>();
		tempActionList = new ArrayList<IPlane.actionDo>();
		initTexture(bit);
	}

	/**
	 * The quad is sized to the bitmap's pixel size through toGLX/toGLY, then the bitmap becomes
	 * the texture and is mapped over the whole quad.
	 */
	protected void initTexture(Bitmap bit) {
		// 顶点索引
		short[] indices = new short[] { 0, 1, 2, 1, 3, 2 };
		// 顶点坐标
		float[] vertices = { toGLX(0), toGLY(bit.getHeight()), 0,// 第一个顶点（左下）
				toGLX(bit.getWidth()), toGLY(bit.getHeight()), 0,// 第二个顶点（右下）
				toGLX(0), toGLY(0), 0,// 第三个顶点（左上）
				toGLX(bit.getWidth()), toGLY(0), 0// 第四个顶点（右上）

		};
		setIndices(indices, 0);
		setVertices(vertices, 0);

		if (bit != null) {
			loadBitmap(bit);
			updateTextureCoordinatesMin();
		}

	}

	/**
	 * Same quad as the Bitmap version but sized from the IBCof width and height; with a null
	 * bitmap only the geometry is set and no texture coordinates are assigned.
	 */
	protected void initTexture(IBCof bigCof) {
		// 顶点索引
		short[] indices = new short[] { 0, 1, 2, 1, 3, 2 };
		// 顶点坐标
		float[] vertices = { toGLX(0), toGLY(bigCof.height), 0,// 第一个顶点（左下）
				toGLX(bigCof.width), toGLY(bigCof.height), 0,// 第二个顶点（右下）
				toGLX(0), toGLY(0), 0,// 第三个顶点（左上）
				toGLX(bigCof.width), toGLY(0), 0// 第四个顶点（右上）

		};
		setIndices(indices, 0);
		setVertices(vertices, 0);

		if (bigCof.bitmap != null) {
			loadBCof(bigCof);
			updateTextureCoordinatesMin();
		}

	}

	/**
	 * Resizes the existing quad to the surface and resets the colour to opaque white; the index
	 * buffer set earlier is kept, so it must still describe four vertices.
	 */
	protected void setMesh(int surfaceWidth, int surfaceHeight) {
		float[] vertices = { toGLX(0), toGLY(surfaceHeight), 0, // V1 - bottom
																// left
				toGLX(surfaceWidth), toGLY(surfaceHeight), 0, // V2 - bottom
																// right
				toGLX(0), toGLY(0), 0, // V3 - top left
				toGLX(surfaceWidth), toGLY(0), 0 // V4 - top right
		};
		rgba = new float[] { 1, 1, 1, 1, };
		setVertices(vertices, 0);
	}

	/**
	 * Builds a strip of equal tiles across the width, four vertices (twelve floats) per tile in
	 * the same corner order as the single quad; no indices are set here.
	 */
	protected void setMesh(int surfaceWidth, int surfaceHeight, int tiles) {
		List<Float> list = new ArrayList<Float>();
		// For example a width of 100 with 4 tiles gives 25, so tile i spans 25*i to 25*(i+1)
		// before conversion. With 0 tiles the loop never runs and the vertex array is empty.
		float tileSize = 1f * surfaceWidth / tiles;
		float x;

		x = 0;
		for (int i = 0; i < tiles; i++) {
			float after = toGLX(x);
			x += tileSize;
			// 2 triangles per tile
			float after2 = toGLX(x);

			list.add(after); // V1 - bottom left
			list.add(toGLY(surfaceHeight));// y
			list.add(0.0f);// z
			list.add(after2); // V2 - bottom right
			list.add(toGLY(surfaceHeight));// y
			list.add(0.0f);// z
			list.add(after); // V3 - top left
			list.add(toGLY(0));// y
			list.add(0.0f);// z
			list.add(after2); // V4 - top right
			list.add(toGLY(0));// y
			list.add(0.0f);// z

		}

		float[] vertices = new float[list.size()];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = list.get(i);
		}

		rgba = new float[] { 1, 1, 1, 1, };
		setVertices(vertices, 0);
	}

	/**
	 * Only the frame-counted tweens, a pending wait and a non-empty queue count here; continuous
	 * spin, parabola and colour ramps do not.
	 */
	public boolean isAnim() {
		return fadeFrames > 0 || slideFrames > 0 || scaleFrames > 0
				|| rotateFrames > 0||wait>0||actionList.size()>0;
	}

	/**
	 * Unlike stopAnim, values are left wherever they are partway through, no end listener fires,
	 * and the loop template is cleared too, so actionLoop has nothing to refill from.
	 */
	public void pauseAnim() {
		fadeFrames = 0;
		slideFrames = 0;
		scaleFrames = 0;
		rotateFrames = 0;
		wait=0;
		isDamping = false;
		tempActionList.clear();
		actionList.clear();
		stopRotate();

	}

	public void pause() {
		isPause = true;
	}

	public void restart() {
		isPause = false;
	}

	public boolean isPause() {
		return isPause;
	}

	/**
	 * Snaps each running tween to its end value without firing its listener; the action queue,
	 * parabola and colour ramp are left running.
	 */
	public void stopAnim() {
		if (fadeFrames > 0) {
			fadeFrames = 0;
			opacity = endOpacity;
		}
		if (slideFrames > 0) {
			slideFrames = 0;
			x = endX;
			y = endY;
		}
		if (scaleFrames > 0) {
			scaleFrames = 0;
			zoomX = endZoomX;
			zoomY = endZoomY;
		}
		if (rotateFrames > 0) {
			rotateFrames = 0;
			angle = endAngle;
		}
		stopRotate();

	}

	/**
	 * With no frames the angle jumps straight to endAngle and no tween starts.
	 */
	public void rotate(float beginAngle, float endAngle, int frames) {
		if (frames <= 0) {
			this.angle =endAngle ;
			return;
		}
		this.rotateFrames = frames;
		this.endAngle = endAngle;
		// Per-frame step. The last frame snaps to endAngle instead of adding, e.g. 0 to 90 over 3
		// frames gives 30, 60, then 90.
		diffAngle = (endAngle - beginAngle) / frames;
		// Equal begin and end gives no animation; rotateFrames is cleared so the angle just stays
		// at beginAngle.
		if (diffAngle == 0) {
			diffAngle = 1;
			rotateFrames = 0;
		}

		this.tempAngle = beginAngle;
		this.angle =beginAngle;
	}

	public void rotateTo(float endAngle, int frames) {
		rotate(this.angle, endAngle, frames);
	}

	/**
	 * update() runs this after updateRotate, so while a timed rotation runs, its absolute angle
	 * replaces any spin increment added in that call.
	 */
	private void rotateUpdate() {
		if (rotateFrames<=0)return ;
		rotateFrames--;
		if (rotateFrames <= 0) {
			this.angle = endAngle;
			if (onEndRotae != null&&actionList.size()<=0)
				onEndRotae.endDo(this);
		} else {
			tempAngle += diffAngle;
			this.angle =tempAngle;
		}
	}

	/**
	 * With no frames the opacity is set at once, and visibility follows it.
	 */
	public void fade(float beginOpacity, float endOpacity, int frames) {
		if (frames <= 0) {
			opacity = endOpacity;
			visible = opacity > 0;
			return;
		}
		this.fadeFrames = frames;
		this.endOpacity = endOpacity;

		// For example 0 to 1 over 4 frames gives 0.25, so the opacity goes to 0.25, 0.5 and 0.75,
		// then snaps to 1 on the fourth update.
		diffO = (endOpacity - beginOpacity) / frames;

		if (diffO == 0) {
			diffO = 1;
			fadeFrames = 0;
		}

		tmpOpacity = beginOpacity;
		opacity = beginOpacity;
	}

	public void fadeTo(float endOpacity, int frames) {
		fade(opacity, endOpacity, frames);
	}

	/**
	 * visible is recomputed after every step, so a fade to 0 hides the plane on its last update.
	 */
	private void updateFade() {
		if (fadeFrames <= 0)
			return;

		fadeFrames--;
		if (fadeFrames <= 0) {
			opacity = endOpacity;
			if (onEndFade != null&&actionList.size()<=0)
				onEndFade.endDo(this);
		} else {

			tmpOpacity += diffO;
			opacity = tmpOpacity;

		}

		visible = opacity > 0;
	}

	public void slide(float beginX, float beginY, float endX, float endY,
			int frames) {

		if (frames <= 0) {
			x = endX;
			y = endY;
			return;
		}
		this.slideFrames = frames;
		this.endX = endX;
		this.endY = endY;

		diffX = (this.endX - beginX) / frames;
		diffY = (this.endY - beginY) / frames;

		this.tmpX = beginX;
		this.tmpY = beginY;
		this.x = beginX;
		this.y = beginY;

		// Each damping step removes 5% of the original per-frame step, so the speed falls to zero
		// in about 20 updates. isDamping itself is not set here.
		DdiffX = diffX * 0.05f;
		DdiffY = diffY * 0.05f;
	}

	public void slideTo(float endX, float endY, int frames) {
		slide(this.x, this.y, endX, endY, frames);
	}

	/**
	 * While isDamping is true the frame count is ignored, and movement goes on past it until the
	 * step changes sign.
	 */
	private void updateSlide() {
		if (slideFrames <= 0&&!isDamping)
			return;

		slideFrames--;
		if (slideFrames <= 0&&!isDamping) {

			x = endX;
			y = endY;
			if (onEndSlide != null&&actionList.size()<=0)
				onEndSlide.endDo(this);
		} else {

			tmpX += diffX;
			tmpY += diffY;

			if (isDamping) {
				float ox = diffX;
				float oy = diffY;
				diffX -= DdiffX;
				diffY -= DdiffY;
				// Damping ends on the update in which either axis's step crosses zero. If the
				// frame count has already run out by then, the plane stays at its last position,
				// not at endX and endY.
				if ((ox >= 0 && diffX < 0) || (ox < 0 && diffX >= 0)
						|| (oy >= 0 && diffY < 0) || (oy < 0 && diffY >= 0)) {
					isDamping = false;
				}
			}

			x = tmpX;
			y = tmpY;

		}
	}

	/**
	 * Same pattern as slide: with no frames the zoom jumps to its end values, otherwise it ramps
	 * linearly and the last update snaps.
	 */
	public void scale(float bZx, float bZy, float eZx, float eZy, int frames) {
		if (frames <= 0) {
			zoomX = eZx;
			zoomY = eZy;
			return;
		}
		this.scaleFrames = frames;
		this.endZoomX = eZx;
		this.endZoomY = eZy;

		diffZoomX = (this.endZoomX - bZx) / frames;
		diffZoomY = (this.endZoomY - bZy) / frames;

		tmpZoomX = bZx;
		tmpZoomY = bZy;
		zoomX = bZx;
		zoomY = bZy;
	}

	public void scaleTo(float eZx, float eZy, int frames) {
		scale(zoomX, zoomY, eZx, eZy, frames);
	}

	private void updateScale() {
		if (scaleFrames <= 0)
			return;

		scaleFrames--;
		if (scaleFrames <= 0) {

			zoomX = endZoomX;
			zoomY = endZoomY;
			if (onEndScale != null&&actionList.size()<=0)
				onEndScale.endDo(this);
		} else {

			tmpZoomX += diffZoomX;
			tmpZoomY += diffZoomY;

			zoomX = tmpZoomX;
			zoomY = tmpZoomY;

		}
	}

	protected float tmpA = 0, tmpB = 0, tmpC = 0, PstartX = 0, diffPX = 0,
			tmpPX = 0,tmpYBase=0;
	protected boolean LeftPX = false;
	protected int parabolaFrames = 0;

	/**
	 * C is the frame count and times widens the horizontal sweep. The starting y becomes the base,
	 * and the curve's value at the start point is subtracted so the offset begins close to zero.
	 */
	public void parabola(float A, int B, int C, boolean left, int times) {
		tmpA = A;
		tmpB = B;
		tmpC = y;
		PstartX = -1f * (float) Math.sqrt(tmpB / tmpA);
		LeftPX = left;
		parabolaFrames = C;
		tmpPX = -Math.abs(PstartX);
		// For example A=1, B=4, C=10 and times=0 give a start of -2 and a step of 0.4. tmpYBase is
		// 8, so y drops by 4 at the midpoint and returns to the base after 10 updates.
		diffPX = (Math.abs(PstartX) * (times + 2)) / parabolaFrames;
		tmpYBase=(int) (tmpA * (tmpPX * tmpPX) + tmpB);

	}

	/**
	 * The final step is applied even on the update that fires the end listener, because the
	 * position update below is not in an else branch.
	 */
	private void parabolaupdate() {
		if (parabolaFrames <= 0)
			return;

		parabolaFrames--;
		if (parabolaFrames <= 0) {
			if (onEndParabola != null&&actionList.size()<=0)
				onEndParabola.endDo(this);
		}

		tmpPX += diffPX;

		float tmpY = (tmpA * (tmpPX * tmpPX) + tmpB)-tmpYBase;

		if (LeftPX) {
			x += diffPX;
		} else {
			x -= diffPX;
		}

		y = tmpC + tmpY;

	}

	protected float tmpRotateSpeed = 0;

	public void startRotate(float speed) {
		tmpRotateSpeed = speed;
	}

	/**
	 * Java's % keeps the sign, so a negative speed yields angles in (-360, 0]; for example 350
	 * plus 20 gives 10.
	 */
	private void updateRotate() {
		if (tmpRotateSpeed == 0)
			return;
		angle = (angle + tmpRotateSpeed) % 360;
	}

	public void stopRotate() {
		tmpRotateSpeed = 0;
	}

	protected float tempAngle = 0;
	protected float endAngle = 0;
	protected float diffAngle = 0;
	protected float rotateFrames = 0;

	protected int wait = 0;

	public void dispose() {

	}

	public void update(GL10 gl) {

		if(tiling){
			this.width=RWidth;
			this.height=RHeight;
		}
		
		// The tiling size copy above still happens while paused.
		if(isPause)return ;
		
		updateFade();
		updateSlide();
		updateScale();
		updateRotate();
		rotateUpdate();
		parabolaupdate();
		updateFlash();

		// 动作
		if (wait > 0) {
			// A wait blocks the queue: the next action starts only on the update after this count
			// reaches zero and onEndWait fires.
			wait--;
			if (wait <= 0)
				if (onEndWait != null)
					onEndWait.endDo(this);
		} else {
			// Non-wait actions only start their tweens, so consecutive ones overlap. move, wait
			// 30, fade starts the slide on one update, sets the wait on the next, then starts the
			// fade 31 updates later.
			if (actionList.size() > 0) {
				actionList.get(0).doThis();
				actionList.remove(0);

				if (onEndActionOne != null) {
					onEndActionOne.endDo(this);

				}
				if (actionList.size() == 0) {
					if (onEndAction != null&&actionList.size()<=0) {
						onEndAction.endDo(this);

					}
				}
			}
			// The refill uses new actionDo objects built from the stored action and arguments, and
			// it happens in the same update that ran the last action.
			if (actionLoop) {
				if (actionList.size() == 0) {
					for (actionDo ad : tempActionList) {
						actionList.add(new actionDo(ad.ac, ad.args));
					}
				}
			}
		}

	}

	protected float tmpOpacity = 0, endOpacity = 0, diffO = 0;
	protected int fadeFrames = 0;
	protected float tmpX = 0, tmpY = 0, endX = 0, endY = 0, diffX = 0, diffY = 0;
	protected int slideFrames = 0;
	protected float DdiffX = 0, DdiffY = 0;
	// 减速滑动
	public boolean isDamping;
	protected float tmpZoomX = 0, tmpZoomY = 0, endZoomX = 0, endZoomY = 0,
			diffZoomX = 0, diffZoomY = 0;
	protected int scaleFrames = 0;

	/**
	 * v runs from 1 at the bottom corners to 0 at the top, so the bitmap's first row appears at
	 * the top of the quad.
	 */
	private void updateTextureCoordinatesMin() {
		textureCoordinates = new float[] { 0.0f, 1.0f, // 左下
				1.0f, 1.0f, // 右下
				0.0f, 0.0f, // 左上
				1.0f, 0.0f
		// 右上
		};
		setTextureCoordinates(textureCoordinates);
	}

	/**
	 * Only certain argument counts take effect: move and zoom take 3 (relative to current) or 5
	 * (explicit start), fade takes 2 or 3, and rotate takes 1 (spin speed), 2 or 3; any other
	 * count does nothing. move arguments are truncated to int.
	 */
	private class actionDo {
		public actionDo(action a, float... b) {
			ac = a;
			args = b;
		}

		action ac;
		float args[];

		public void doThis() {
			switch (ac) {
			case wait:
				wait = (int) args[0];
				break;
			case move:
				if (args.length == 3)
					slideTo((int) args[0], (int) args[1], (int) args[2]);
				else if (args.length == 5)
					slide((int) args[0], (int) args[1], (int) args[2],
							(int) args[3], (int) args[4]);
				break;
			case zoom:
				if (args.length == 3)
					scaleTo(args[0], args[1], (int) args[2]);
				else if (args.length == 5)
					scale(args[0], args[1], args[2], args[3], (int) args[4]);
				break;
			case fade:
				if (args.length == 2)
					fadeTo(args[0], (int) args[1]);
				else if (args.length == 3)
					fade(args[0], args[1], (int) args[2]);

				break;

			case rotate:
				if (args.length == 1)
					startRotate(args[0]);
				else if (args.length == 2)
					rotateTo(args[0], (int) args[1]);
				else if (args.length == 3)
					rotate(args[0], args[1], (int) args[2]);
				break;
			default:
				break;
			}
		}
	}

	List<actionDo> actionList, tempActionList;

	/**
	 * Adds the action to both the live queue and the loop template, so it repeats when actionLoop
	 * is set.
	 */
	public void addAction(action ac, float... args) {
		actionList.add(new actionDo(ac, args));
		tempActionList.add(new actionDo(ac, args));
	}

	/**
	 * Stops looping and drops queued actions, but tweens that have already started keep running.
	 */
	public void endAction() {
		actionList.clear();
		tempActionList.clear();
		actionLoop = false;
	}

	public boolean actionLoop = false;

	/**
	 * The fade, rotate, scale, slide, flash and parabola listeners fire only if the queue is empty
	 * when their tween ends; OnEndActionOne fires after every queued action, and OnEndAction fires
	 * after the last one.
	 */
	public interface OnEndFade {
		public void endDo(IPlane base);
	}

	private OnEndFade onEndFade;

	public interface OnEndRotae {
		public void endDo(IPlane base);
	}

	private OnEndRotae onEndRotae;

	public interface OnEndScale {
		public void endDo(IPlane base);
	}

	private OnEndScale onEndScale;

	public interface OnEndSlide {
		public void endDo(IPlane base);
	}

	private OnEndSlide onEndSlide;

	public interface OnEndFlash {
		public void endDo(IPlane base);
	}

	private OnEndFlash onEndFlash;

	public interface OnEndParabola {
		public void endDo(IPlane base);
	}

	private OnEndParabola onEndParabola;

	public interface OnEndAction {
		public void endDo(IPlane base);
	}

	private OnEndAction onEndAction;

	public interface OnEndActionOne {
		public void endDo(IPlane base);
	}

	private OnEndActionOne onEndActionOne;

	public interface OnEndWait {
		public void endDo(IPlane base);
	}

	private OnEndWait onEndWait;

	public void setOnEndSlide(OnEndSlide e) {
		onEndSlide = e;
	}

	public void setOnEndFade(OnEndFade e) {
		onEndFade = e;
	}

	public void setOnEndScale(OnEndScale e) {
		onEndScale = e;
	}

	public void setOnEndRotae(OnEndRotae e) {
		onEndRotae = e;
	}

	public void setOnEndFlash(OnEndFlash e) {
		onEndFlash = e;
	}

	public void setOnEndParabola(OnEndParabola e) {
		onEndParabola = e;
	}

	public void setOnEndActionOne(OnEndActionOne e) {
		onEndActionOne = e;
	}

	public void setOnEndAction(OnEndAction e) {
		onEndAction = e;
	}

	public void setOnEndWait(OnEndWait e) {
		onEndWait = e;
	}

	protected float tmpCR = 0, tmpCG = 0, tmpCB = 0, endCR = 0, endCG = 0,
			endCB = 0, diffCR = 0, diffCG = 0, diffCB = 0;
	protected int flashFrames = 0;

	/**
	 * Sets the colour at once, then ramps it back to white over time updates; alpha is taken from
	 * the opacity at the time of the call and is not changed by the ramp.
	 */
	public void flash(float fR, float fG, float fB, int time) {

		if (time <= 0) {
			rgba = new float[] { 1f, 1f, 1f, opacity };
			return;
		} else {
			rgba = new float[] { fR, fG, fB, opacity };
		}

		flashFrames = time;
		endCR = 1f;
		endCG = 1f;
		endCB = 1f;
		// The delta is start minus end and updateFlash subtracts it. For example red 0 over 4
		// gives -0.25, so red goes to 0.25, 0.5 and 0.75, then snaps to 1.
		diffCR = (rgba[0] - endCR) / time;
		diffCG = (rgba[1] - endCG) / time;
		diffCB = (rgba[2] - endCB) / time;

		tmpCR = rgba[0];
		tmpCG = rgba[1];
		tmpCB = rgba[2];

	}

	/**
	 * A fresh rgba array is built only on the last step; the steps before it write into the array
	 * in place.
	 */
	private void updateFlash() {
		if (flashFrames <= 0)
			return;

		flashFrames--;
		if (flashFrames <= 0) {
			rgba = new float[] { endCR, endCG, endCB, opacity };

			if (onEndFlash != null&&actionList.size()<=0)
				onEndFlash.endDo(this);
		} else {

			tmpCR -= diffCR;
			tmpCG -= diffCG;
			tmpCB -= diffCB;

			rgba[0] = tmpCR;
			rgba[1] = tmpCG;
			rgba[2] = tmpCB;

		}
	}

	@Override
	public void setColor(float R, float G, float B, float A) {
		rgba = new float[] { R, G, B, A };
	}

	/**
	 * Same ramp as flash but toward an arbitrary end colour; it shares the flash counters, so it
	 * replaces any flash in progress and fires OnEndFlash when done.
	 */
	public void shadeColor(float fR, float fG, float fB, float eR, float eG,
			float eB, int time) {
		if (time <= 0) {
			rgba = new float[] { eR, eG, eB, opacity };
			return;
		} else {
			rgba = new float[] { fR, fG, fB, opacity };
		}

		flashFrames = time;
		endCR = eR;
		endCG = eG;
		endCB = eB;
		diffCR = (rgba[0] - endCR) / time;
		diffCG = (rgba[1] - endCG) / time;
		diffCB = (rgba[2] - endCB) / time;

		tmpCR = rgba[0];
		tmpCG = rgba[1];
		tmpCB = rgba[2];
	}

	/**
	 * Starts from the current rgba, including a partway ramp value when a flash is still running.
	 */
	public void shadeColorTo(float endR, float endG, float endB, int time) {
		shadeColor(rgba[0], rgba[1], rgba[2], endR, endG, endB, time);
	}

}
