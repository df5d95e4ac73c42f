/*
 * Process-wide singleton for audio and shared resources: one background track, a SoundPool of
 * short effects, one-shot sounds, a tap animation drawn in an overlay window, bitmaps read from a
 * storage folder, and the MyMvDatabase cache. setContext must run with a context before the
 * background, effect and one-shot methods, since they use appContext or soundPool. currentResId
 * tracks the playing track, so asking for it again does not restart it, while requestedResId
 * remembers the last request for resumeBgm. acquire and release count holders and stop the music
 * when the count reaches zero.
 */
package com.norvitra.aktmvm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MyMvDatabase;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class SoundManager {
	private static SoundManager instance = new SoundManager();
	private MediaPlayer bgmPlayer;
	private SoundPool soundPool;
	private int seSoundIds[] = new int[5];
	private Context appContext;
	private AnimationDrawable touchEffectAnimation;
	private MyMvDatabase dataCache;
	private File soundDir;
	
	/**
	 * -1 means no track; stopBgm resets currentResId but keeps requestedResId.
	 */
	private int currentResId = -1;
	private int requestedResId = -1;
	
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	private int holdCount = 0;
	public SoundManager() {
	}

	public void acquire() {
		holdCount++;
	}

	/**
	 * Music stops only when the count lands exactly on zero, so two acquire calls need two release
	 * calls.
	 */
	public void release() {
		holdCount--;
		if (holdCount == 0) {
			stopBgm();
		}
	}

	private void playBgm(int resId, boolean loop, MediaPlayer.OnCompletionListener listener) {
		// A request for the track already playing, or for -1, does nothing, so repeated calls do
		// not restart the music.
		if(currentResId != resId && resId != -1) {
			// The previous player is stopped and released before a new one is created.
			stopBgm();
			
			requestedResId = resId;
			currentResId = resId;
			// the raw resource is played from a file descriptor, skipping its first 100 bytes
			bgmPlayer = new MediaPlayer();
			AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(resId);
			FileDescriptor fd = afd.getFileDescriptor();
			try {
				bgmPlayer.setDataSource(fd, afd.getStartOffset() + 100, afd.getLength() - 100);
				bgmPlayer.prepare();
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
				// On an I/O failure the player falls back to MediaPlayer.create, which opens the
				// whole raw resource without the byte offset.
				bgmPlayer =
						MediaPlayer.create(appContext, resId);
			} finally {
				try {
					// The descriptor is closed on every path once setDataSource has returned,
					// including when preparation fails.
					afd.close();
				} catch (IOException e) {
				}
			}
			bgmPlayer.setLooping(loop);
			
			if (listener != null) {
				bgmPlayer.setOnCompletionListener(listener);
			}
			
			bgmPlayer.start();
		}
	}
	
	private void buildTouchEffect(Context context) {
		Resources res = context.getResources();
		// Each frame is scaled to a square of touch_effect_max_size pixels.
		int imgSize = (int) res.getDimension(R.dimen.touch_effect_max_size);
		
		int[] tapImageIds = new int[] {	
			R.drawable.tap_00000, R.drawable.tap_00001,
			R.drawable.tap_00002, R.drawable.tap_00003, 
			R.drawable.tap_00004, R.drawable.tap_00005,
			R.drawable.tap_00006, R.drawable.tap_00007,
			R.drawable.tap_00008, R.drawable.tap_00009,
			R.drawable.tap_00010, R.drawable.tap_00011,
			R.drawable.tap_00012, R.drawable.tap_00013,
			R.drawable.tap_00014, R.drawable.tap_00015,
			R.drawable.tap_00016, R.drawable.tap_00017,
			R.drawable.tap_00018, R.drawable.tap_00019,
			R.drawable.tap_00020, R.drawable.tap_00021,
			R.drawable.tap_00022, R.drawable.tap_00023,
		};
		
		int len = tapImageIds.length;
		AnimationDrawable animation = new AnimationDrawable();		
		for (int i = 0; i < len; i++) {
			Bitmap bm = BitmapFactory.decodeResource(res, tapImageIds[i]);
			bm = ImageUtils.resizeBitmap(bm, imgSize, imgSize);
			Drawable frame = new BitmapDrawable(res, bm);
		  // 24 frames at 24 ms each make a 576 ms one-shot animation, built once and reused by
		  // every showTouchEffect call.
		  animation.addFrame(frame, 24);
		}
		animation.setOneShot(true);
		touchEffectAnimation = animation;
	}

	static {
		// Loads the native AKImage library during class initialization.
		System.loadLibrary("AKImage");
	}
	
	/**
	 * Reads from the storage directory set by setContext and returns null when the file is
	 * missing, cannot be read or cannot be decoded.
	 */
	public Bitmap loadBitmap(String name) {
		File f = new File(soundDir, name);
		Bitmap bitmap = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(f);
			bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
					new BitmapFactory.Options());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
	public void setVolume(float v) {
		if (bgmPlayer != null) {
			// Values are clamped to 0..1, e.g. 1.5 becomes 1.0; without a player the call does
			// nothing.
			if (v < 0.0f) {
				v = 0.0f;
			} else if (v > 1.0f) {
				v = 1.0f;
			}
			bgmPlayer.setVolume(v, v);
		}
	}
	
	public void playSe(int effectIndex) {
		// Slots 0 to 2 hold the effects loaded in setContext, and the pool exists only after
		// setContext has received a context.
		soundPool.play(seSoundIds[effectIndex], 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void playBgmWithCallback(int resId, int type) {
		// Plays once without looping and passes the given type to CompletionListener for the end
		// of playback.
		playBgm(resId, false, new CompletionListener(this, type));
	}

	public void playBgmLooped(int resId, boolean bgmLoop) {
		playBgm(resId, bgmLoop, null);
	}

	public void setContext(Context context) {
		// Once a context is stored, every later call returns here without change, whether or not
		// its argument is null.
		if (appContext != null) {
			return;
		}
		
		if (context == null) {
			appContext = null;
			if (soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
			if (dataCache != null) {
				dataCache.close();
				dataCache = null;
			}
			soundDir = null;
		} else {
			if (appContext != null) {
				return;
			}
			appContext = context;
			// Allows up to 10 simultaneous streams on the music stream; three effects go into
			// slots 0 to 2 with priority 1.
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			seSoundIds[0] = soundPool.load(appContext
					.getApplicationContext(), R.raw.se002,
					1);
			seSoundIds[1] = soundPool.load(appContext
					.getApplicationContext(), R.raw.se003,
					1);
			seSoundIds[2] = soundPool.load(appContext
					.getApplicationContext(), R.raw.se006,
					1);
			// The database and the storage directory are built from the application context, not
			// from the context passed in.
			dataCache = new MyMvDatabase(appContext
					.getApplicationContext());
			
			soundDir = StorageDirs.getStorageDir(appContext
					.getApplicationContext());
		}
	}

	private Random random = new Random();
	public void showTouchEffect(Context context, int x, int y) {
		if (touchEffectAnimation == null) {
			buildTouchEffect(context);
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);		
		int size = (int) context.getResources().getDimension(R.dimen.touch_effect_max_size);
		
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.width = size;
		wmlp.height = size;
		// The overlay takes neither focus nor touches, so input still reaches the window beneath
		// it.
		wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		wmlp.format = PixelFormat.TRANSLUCENT;
		wmlp.gravity = Gravity.LEFT | Gravity.TOP;
		wmlp.windowAnimations = 0;
		// Centers the overlay on the touch point; e.g. size 200 at x 500 puts its left edge at
		// 400.
		wmlp.x = x - size / 2;
		wmlp.y = y - size / 2;
		
		final ImageView v = new ImageView(context);
		wm.addView(v, wmlp);
		
		// Each touch gets its own view and window; the shared frame set is handed to
		// ViewRemovalTask together with that view and the window manager.
		final LoopingAnimationDrawable myAni = new ViewRemovalTask(this, touchEffectAnimation, v, wm);
		v.setImageDrawable(myAni);
		// A random quarter turn of 0, 90, 180 or 270 degrees varies the effect's look.
		v.setRotation(random.nextInt(4) * 90);
		myAni.start();
	}

	public MyMvDatabase getDataCache(Context context) {
		// Created lazily when setContext has not run, and initialized with 0 whenever it has no
		// open database.
		if (dataCache == null) {
			dataCache = new MyMvDatabase(context.getApplicationContext());
		}
		if (dataCache.getDatabase() == null) {
			dataCache.initialize(0);
		}
		return dataCache;
	}
	
	public void playOneShot(int resId) {
		// Each call creates its own player; only the ReleasePlayerListener registered below keeps
		// a reference to it.
		MediaPlayer mp = new MediaPlayer();
		AssetFileDescriptor afd = appContext.getResources().openRawResourceFd(resId);
		FileDescriptor fd = afd.getFileDescriptor();
		try {
			mp.setDataSource(fd, afd.getStartOffset() + 100, afd.getLength() - 100);
			mp.prepare();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
			}
		}
		
		mp.setOnCompletionListener(new ReleasePlayerListener(this, mp));
		mp.start();
	}
	
	public boolean isBgmPlaying() {
		return bgmPlayer == null ? false : bgmPlayer.isPlaying();
	}
	
	public void resumeBgm() {
		if (bgmPlayer == null) {
			// Restarts the last requested track, looped, only when no player exists; before any
			// request requestedResId is -1 and playBgm ignores it.
			playBgm(requestedResId, true, null);
		}
	}
	
	public void stopBgm() {
		// Reset first so the next playBgm with the same id starts again even when no player
		// exists.
		currentResId = -1;
		if (bgmPlayer != null) {
			bgmPlayer.stop();
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}
}
