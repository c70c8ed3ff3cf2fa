/*
 * Runs a particle effect with a fixed pool of sprites that take the given bitmaps in turn. Type 0
 * scatters sprites over rect and slides them line pixels in the direction picked by dir. Type 1
 * bursts them from (x, y) out to a circle of radius radii while they shrink. play starts every
 * sprite at once, while update restarts only sprites whose animation has ended, so calling it
 * repeatedly keeps a steady stream; each animation fades to transparent over a random duration.
 */
package meltera.rt;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Random;

public class IParticle {

	/**
	 * Spawn area for type 0. Its integer width and height must be positive, because Random.nextInt
	 * rejects zero.
	 */
	public RectF rect = new RectF(0, 0, 10, 10);
	public int radii = 10;
	public float x, y;
	/**
	 * line is the travel distance. dir 0 and 1 move along y (minus, plus), 2 and 3 along x (minus,
	 * plus), and 4 to 7 diagonally.
	 */
	public int line,dir;
	private int type,time;
	
	Random random;
	ISprite[] sprites;

	/**
	 * Bitmaps are assigned round-robin, so three bitmaps over five sprites give 0,1,2,0,1. Sprites
	 * start hidden at random points in rect.
	 */
	public IParticle(Bitmap[] temp,int number,int time, int type,IViewport v) {
		int pitem = 0;
		this.type = type;
		this.time = time;
		sprites = new ISprite[number];
		random = new Random();
		for (int i = 0; i < sprites.length; i++) {
			if(v==null){
				sprites[i] = new ISprite(temp[pitem]);	
			}else{
				sprites[i] = new ISprite(temp[pitem],v);
			}
			sprites[i].x = rect.left + random.nextInt((int) rect.width());
			sprites[i].y = rect.top + random.nextInt((int) rect.height());
			sprites[i].visible = false;
			pitem = (i + 1) % temp.length;
		}
	}
	
	public void changeParticle(Bitmap[] temp,int number,int time, int type,IViewport v) {
		for (int i = 0; i < sprites.length; i++) {
			// The old sprites leave through disposeMin before the pool is rebuilt as in the
			// constructor.
			sprites[i].disposeMin();
		}
		sprites = null;
		int pitem = 0;
		this.type = type;
		this.time = time;
		sprites = new ISprite[number];
		random = new Random();
		for (int i = 0; i < sprites.length; i++) {
			if(v==null){
				sprites[i] = new ISprite(temp[pitem]);	
			}else{
				sprites[i] = new ISprite(temp[pitem],v);
			}
			sprites[i].x = rect.left + random.nextInt((int) rect.width());
			sprites[i].y = rect.top + random.nextInt((int) rect.height());
			sprites[i].visible = false;
			pitem = (i + 1) % temp.length;
		}
	}

	public void setZ(int z){
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].setZ(z);
		}
	}
	
	public void update() {
		if (sprites != null) {
			if(type==0){
				for (int i = 0; i < sprites.length; i++) {
					if(sprites[i].isAnim())
						continue;
					// The duration ranges from time/2 to time/2+time-1, so time 1000 gives 500 to
					// 1499; time must be positive.
					int dstime = time/2+random.nextInt(time);
					sprites[i].opacity = 1.0f;
					sprites[i].fadeTo(0.0f, dstime);
					sprites[i].x = rect.left + random.nextInt((int) rect.width());
					// With a travel distance, dir 0 spawns up to one sprite height below rect and
					// dir 1 up to one above it, so the sprites move into the area. Other
					// directions keep the old y.
					if(line>0){
						if(dir == 0){
							sprites[i].y = rect.bottom+random.nextInt(sprites[i].height);
						}else if(dir == 1){
							sprites[i].y = rect.top-random.nextInt(sprites[i].height);
						}
					}else{
						sprites[i].y = rect.top + random.nextInt((int) rect.height());
					}
					// The scale is random, above 0.5 and up to 1.
					sprites[i].zoomX = 1.0f-0.5f*random.nextFloat();
					sprites[i].zoomY = sprites[i].zoomX;
					switch(dir){
						case 0:
							sprites[i].slideTo(sprites[i].x,sprites[i].y-line, dstime);
							break;
						case 1:
							sprites[i].slideTo(sprites[i].x,sprites[i].y+line, dstime);
							break;	
						case 2:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y, dstime);
							break;
						case 3:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y, dstime);
							break;
						case 4:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y-line, dstime);
							break;
						case 5:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y-line, dstime);
							break;
						case 6:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y+line, dstime);
							break;
						case 7:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y+line, dstime);
							break;
					}
				}
			}else if(type==1){
				for (int i = 0; i < sprites.length; i++) {
					if(sprites[i].isAnim())
						continue;
					// A whole-degree angle converted to radians. The end point lies on the circle
					// of radius radii, so 90 degrees ends at (x, y+radii).
					double angle= Math.PI * random.nextInt(360)/180.0;
					float endx = (float)(x + Math.cos(angle) * radii);
					float endy = (float)(y + Math.sin(angle) * radii);
					sprites[i].opacity = 1.0f;
					sprites[i].zoomX = 1.0f-0.5f*random.nextFloat();
					sprites[i].zoomY = sprites[i].zoomX;
					sprites[i].angle = random.nextInt(360);
					int dstime = time/2+random.nextInt(time);
					sprites[i].slide(x, y, endx, endy, dstime);
					sprites[i].fadeTo(0.0f, dstime);
					// Slide, fade and the shrink to 0.1 share one duration, so they end together.
					sprites[i].scaleTo(0.1f, 0.1f, dstime);
				}
			}
		}
	}

	/**
	 * Unlike update, this restarts every sprite even if it is still animating, and type 0 always
	 * spawns inside rect.
	 */
	public void play() {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				if(type==0){
					int dstime = time/2+random.nextInt(time);
					sprites[i].opacity = 1.0f;
					sprites[i].fadeTo(0.0f, dstime);
					sprites[i].x = rect.left + random.nextInt((int) rect.width());
					sprites[i].y = rect.top + random.nextInt((int) rect.height());
					sprites[i].zoomX = 1.0f-0.5f*random.nextFloat();
					sprites[i].zoomY = sprites[i].zoomX;
					switch(dir){
						case 0:
							sprites[i].slideTo(sprites[i].x,sprites[i].y-line, dstime);
							break;
						case 1:
							sprites[i].slideTo(sprites[i].x,sprites[i].y+line, dstime);
							break;	
						case 2:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y, dstime);
							break;
						case 3:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y, dstime);
							break;
						case 4:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y-line, dstime);
							break;
						case 5:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y-line, dstime);
							break;
						case 6:
							sprites[i].slideTo(sprites[i].x-line,sprites[i].y+line, dstime);
							break;
						case 7:
							sprites[i].slideTo(sprites[i].x+line,sprites[i].y+line, dstime);
							break;
					}
				}else if(type==1){
					double angle= Math.PI * random.nextInt(360)/180.0;
					float endx = (float)(x + Math.cos(angle) * radii);
					float endy = (float)(y + Math.sin(angle) * radii);
					sprites[i].opacity = 1.0f;
					sprites[i].angle = random.nextInt(360);
					int dstime = time/2+random.nextInt(time);
					sprites[i].slide(x, y, endx, endy, dstime);
					sprites[i].fadeTo(0.0f, dstime);
					sprites[i].zoomX = 1.0f-0.5f*random.nextFloat();
					sprites[i].zoomY = sprites[i].zoomX;
					sprites[i].scaleTo(0.1f, 0.1f, dstime);
				}
			}
		}
	}
	
	public void dispose() {
		// Each sprite is disposed and sprites is nulled, so update does nothing afterwards.
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].dispose();
		}
		sprites = null;
	}	
}
