package meltera.rt;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

/**
 * Plays sound files from the app's assets: one looping BGM, one looping BGS, one voice and any
 * number of overlapping SEs. Volumes run from 0 to 100.
 * Scripts call in from the game thread, while the activity, the completion callbacks and the
 * fades run on the main thread, so every method that touches the players locks the class.
 */
public class IAudio {
	/**
	 * Every static field below is read and written only under the class lock.
	 */
	private static final String TAG = "IAudio";
	/** Fade times are counted in frames at 60 a second, like the sprite fades. */
	private static final int FPS = 60;

	private static MediaPlayer bgm, bgs, voice;
	private static float bgmVolume, bgsVolume;
	private static Fade bgmFade, bgsFade;
	private static ArrayList<MediaPlayer> ses = new ArrayList<MediaPlayer>();
	/** What AudioStop paused, for AudioStart to resume. */
	private static ArrayList<MediaPlayer> paused = new ArrayList<MediaPlayer>();

	/** Starts clean, releasing any players left from an earlier activity. */
	public static synchronized void Init() {
		StopBGM();
		StopBGS();
		StopVoice();
		StopSE();
		paused.clear();
	}

	/** Resumes exactly what AudioStop paused. Anything stopped since then is gone from the list. */
	public static synchronized void AudioStart() {
		// The list is cleared after, so a second AudioStart resumes nothing.
		for (MediaPlayer mp : paused) {
			try {
				mp.start();
			} catch (Exception e) {
				Log.w(TAG, "cannot resume", e);
			}
		}
		paused.clear();
	}

	/** Pauses whatever is playing when the activity pauses. */
	public static synchronized void AudioStop() {
		// The list holds only what this call pauses.
		paused.clear();
		pause(bgm);
		pause(bgs);
		pause(voice);
		for (MediaPlayer mp : ses) {
			pause(mp);
		}
	}

	/**
	 * A file that fails to open is not listed; a finished SE is released by done.
	 */
	public static synchronized void PalyerSE(String path, int volume) {
		MediaPlayer mp = open(path, volume, false);
		if (mp != null) {
			ses.add(mp);
		}
	}

	public static synchronized void StopSE() {
		// Copied first, because release takes each player out of the lists.
		for (MediaPlayer mp : new ArrayList<MediaPlayer>(ses)) {
			release(mp);
		}
		ses.clear();
	}

	/** A new voice cuts off the one before it. */
	public static synchronized void PalyerVoice(String path, int volume) {
		StopVoice();
		voice = open(path, volume, false);
	}

	public static synchronized void StopVoice() {
		release(voice);
		voice = null;
	}

	/** A new BGM replaces the old one, and any fade of the old one ends with it. */
	public static synchronized void StartBGM(String path, int volume) {
		StopBGM();
		bgm = open(path, volume, true);
		// Kept as 0..1 so a fade starts from the volume that is playing.
		bgmVolume = toVolume(volume);
	}

	public static synchronized void StopBGM() {
		ITask.remove(bgmFade);
		bgmFade = null;
		release(bgm);
		bgm = null;
	}

	public static synchronized void StartBGS(String path, int volume) {
		StopBGS();
		bgs = open(path, volume, true);
		bgsVolume = toVolume(volume);
	}

	public static synchronized void StopBGS() {
		ITask.remove(bgsFade);
		bgsFade = null;
		release(bgs);
		bgs = null;
	}

	/** Fades the current BGM out over time frames, then stops it. */
	public static synchronized void BgmFade(int time) {
		ITask.remove(bgmFade);
		// Without a BGM there is nothing to fade; the Fade posts itself when made.
		bgmFade = bgm == null ? null : new Fade(true, bgm, bgmVolume, time);
	}

	/** Fades the current BGS out over time frames, then stops it. */
	public static synchronized void BgsFade(int time) {
		ITask.remove(bgsFade);
		bgsFade = bgs == null ? null : new Fade(false, bgs, bgsVolume, time);
	}

	/** Lowers one player's volume a step each frame, on the main thread. */
	private static class Fade implements Runnable {
		private final boolean isBgm;
		private final MediaPlayer player;
		private final float from;
		private final int frames;
		private int frame;

		Fade(boolean isBgm, MediaPlayer player, float from, int time) {
			this.isBgm = isBgm;
			this.player = player;
			this.from = from;
			// At least 1, so a time of 0 or less stops after one frame and never divides by zero.
			this.frames = Math.max(1, time);
			// 1000 / 60 is 16 ms in integer division.
			ITask.post(this, 1000 / FPS);
		}

		public void run() {
			synchronized (IAudio.class) {
				// A player that was stopped or replaced is left alone, and so is its successor.
				if (player != (isBgm ? bgm : bgs)) {
					return;
				}
				frame++;
				// The last frame stops the player instead of setting volume 0.
				if (frame >= frames) {
					if (isBgm) {
						StopBGM();
					} else {
						StopBGS();
					}
					return;
				}
				// From 1.0 over 60 frames, frame 30 gives 0.5.
				float v = from * (frames - frame) / frames;
				try {
					player.setVolume(v, v);
				} catch (Exception e) {
					Log.w(TAG, "cannot set volume", e);
				}
				// Kept so that a second fade goes on from here.
				if (isBgm) {
					bgmVolume = v;
				} else {
					bgsVolume = v;
				}
				ITask.post(this, 1000 / FPS);
			}
		}
	}

	/** SEs and voices let go of their player when they finish. */
	private static final MediaPlayer.OnCompletionListener done = new MediaPlayer.OnCompletionListener() {
		// Only one-shot players have this listener; BGM and BGS loop and never complete.
		public void onCompletion(MediaPlayer mp) {
			synchronized (IAudio.class) {
				if (ses.contains(mp)) {
					release(mp);
				} else if (mp == voice) {
					StopVoice();
				}
			}
		}
	};

	/** Starts path playing, or logs and returns null if the file or the player fails. */
	private static MediaPlayer open(String path, int volume, boolean loop) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (IVal.context == null) {
			Log.w(TAG, "no context, cannot play " + path);
			return null;
		}
		MediaPlayer mp = null;
		try {
			mp = new MediaPlayer();
			AssetFileDescriptor fd = IVal.context.getAssets().openFd(path);
			try {
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				// The player keeps its own copy of the descriptor.
				fd.close();
			}
			float v = toVolume(volume);
			mp.setVolume(v, v);
			mp.setLooping(loop);
			// A looping player never completes, so only one-shots get done.
			if (!loop) {
				mp.setOnCompletionListener(done);
			}
			// prepare is synchronous, so the calling thread waits until the file is ready.
			mp.prepare();
			mp.start();
			return mp;
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + path, e);
			// A player that failed part way is released, not left open.
			if (mp != null) {
				mp.release();
			}
			return null;
		}
	}

	private static void pause(MediaPlayer mp) {
		try {
			// Only playing ones are paused and listed, so AudioStart does not start one that had
			// already stopped.
			if (mp != null && mp.isPlaying()) {
				mp.pause();
				paused.add(mp);
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot pause", e);
		}
	}

	/** Stops and frees a player and forgets it in the lists. */
	private static void release(MediaPlayer mp) {
		if (mp == null) {
			return;
		}
		// Taken out of the lists first, so neither done nor AudioStart reaches a released player.
		ses.remove(mp);
		paused.remove(mp);
		try {
			mp.stop();
		} catch (Exception e) {
			// A player in an error state cannot stop; release still frees it.
		}
		try {
			mp.release();
		} catch (Exception e) {
			Log.w(TAG, "cannot release", e);
		}
	}

	/** 0..100 to MediaPlayer's 0..1. */
	private static float toVolume(int volume) {
		// Clamped first: 150 gives 1.0, -5 gives 0, 50 gives 0.5.
		return Math.max(0, Math.min(100, volume)) / 100f;
	}
}
