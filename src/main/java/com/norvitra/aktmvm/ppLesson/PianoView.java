/*
 * Draws a seven-key note keyboard on a transparent TextureView from its own render thread, plays
 * note samples of a randomly picked instrument through a SoundPool, and reports touched notes to a
 * PitchSelectionListener. init decodes every bitmap, scales it to the display width and derives
 * the view height and touch band; onAttachedToWindow applies that size and pins the view to the
 * parent's bottom. Once the surface is available, start() launches run(), which animates keys
 * every 20 ms and redraws them. Keys animate either from touches recorded by pressKey or from the
 * sequence that startDemo begins. Touch input only counts after unlockTouch, while acceptingTouch
 * is set and no demo is playing.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.ImageUtils;

import java.util.Random;

public class PianoView extends TextureView implements TextureView.SurfaceTextureListener, Runnable {
	/**
	 * Note label images for keys 0 to 6; the same index selects a sample in soundIds and an
	 * overlay in pressedKeyIds.
	 */
	private static final int[] keyImageIds = { R.drawable.pitchlesson_game_do_s,
		R.drawable.pitchlesson_game_re_s, R.drawable.pitchlesson_game_mi_s,
		R.drawable.pitchlesson_game_fa_s, R.drawable.pitchlesson_game_so_s,
		R.drawable.pitchlesson_game_ra_s, R.drawable.pitchlesson_game_shi_s };
	/**
	 * Full-width keyboard overlays, one per key, chosen by pressedKey in run().
	 */
	private static final int[] pressedKeyIds = { R.drawable.pitchlesson_game_piano_on_01, R.drawable.pitchlesson_game_piano_on_02,
		R.drawable.pitchlesson_game_piano_on_03, R.drawable.pitchlesson_game_piano_on_04, R.drawable.pitchlesson_game_piano_on_05,
		R.drawable.pitchlesson_game_piano_on_06, R.drawable.pitchlesson_game_piano_on_07 };

	private PerfectPitchGameActivity activity;
	private PitchSelectionListener pianoListener;
	private Bitmap pianoBitmap;
	private Bitmap keyBitmaps[];
	private Bitmap selectButtonBitmap;
	private Bitmap selectButtonOnBitmap;
	private Bitmap pressedBitmap;
	/**
	 * Height of the select button bitmap, reused as the height of the touch band.
	 */
	private float keyHeight;
	private float keyY;
	private int width;
	private int height;
	private float keyTouchTop;
	private Thread thread;
	private boolean running;
	private boolean redraw;
	/**
	 * Index of the last pressed key, -1 after resetState; run() only reads it after lastPressTime
	 * is set, and pressKey sets both together.
	 */
	private int pressedKey;
	private boolean playingDemo;
	private boolean acceptingTouch;
	private boolean touchLocked;
	private SoundPool soundPool;
	private int[] soundIds;
	private Instrument instrument;
	/**
	 * Per-key press time in milliseconds from System.nanoTime, or -1 when idle; a set value drives
	 * that key's 1500 ms rise.
	 */
	private long[] keyPressTimes;
	/**
	 * Time of the latest press, or -1; the pressed-key overlay is shown for 1500 ms after it.
	 */
	private long lastPressTime;

	public PianoView (Context context) {
		super(context);
		init(context);
	}

	public PianoView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init (Context context) {
		// The context must be a PerfectPitchGameActivity, otherwise the cast throws
		// ClassCastException.
		activity = (PerfectPitchGameActivity)context;
		// Up to 15 streams can sound at once, so demo and touch notes can overlap.
		soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		pickInstrument();
		loadSounds();

		setOpaque(false);
		setSurfaceTextureListener(this);

		// An unstarted thread gives stop() something to join before start() runs; join on it
		// returns at once.
		thread = new Thread();
		Resources res = activity.getResources();

		Point displaySize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
		
		// Create playable keys
		Bitmap key;
		keyBitmaps = new Bitmap[7];
		int keyImageHeight = 0;
		// Each key takes one seventh of the display width, e.g. 1080 px gives 154 px.
		int keyImageWidth = (int)(displaySize.x / 7f);
		for (int i = 0; i < 7; ++i) {
			key = BitmapFactory.decodeResource(res, keyImageIds[i]);
			if (keyImageHeight == 0) {
				// The height comes from the first image's aspect ratio only, so all seven keys
				// share it; e.g. a 200x260 image at 154 px wide gives 200 px.
				keyImageHeight = (int)((keyImageWidth * key.getHeight()) / (float)key.getWidth());
			}
			keyBitmaps[i] = ImageUtils.resizeBitmap(key, keyImageWidth, keyImageHeight);
		}
		
		width = displaySize.x;
		// View height is half a key image plus the command area height minus its note top margin
		// and half the note height.
		height =  (int) (keyImageHeight/2f + (res.getDimension(R.dimen.pitch_command_height) - res.getDimension(R.dimen.pitch_command_note_margin_top) - res.getDimension(R.dimen.pitch_command_note_height)/2));

		// Create piano keyboard print
		Bitmap piano = BitmapFactory.decodeResource(res, R.drawable.pitchlesson_game_piano);
		int keyboardHeight = (int) ((width * piano.getHeight()) / (float)piano.getWidth());
		pianoBitmap = ImageUtils.resizeBitmap(piano, width, keyboardHeight);

		// Create select buttons
		Bitmap button = BitmapFactory.decodeResource(res, R.drawable.pitchlesson_game_piano_select_btn);
		// The button is scaled to a seventh of the width with its aspect kept; e.g. width 1080 and
		// a 100x40 image give 1080*40/700 = 61 px.
		int buttonHeight = (int) ((width * button.getHeight()) / (float)(button.getWidth() * 7));
		selectButtonBitmap = ImageUtils.resizeBitmap(button, keyImageWidth, buttonHeight);

		button = BitmapFactory.decodeResource(res, R.drawable.pitchlesson_game_piano_select_btn_on);
		selectButtonOnBitmap = ImageUtils.resizeBitmap(button, keyImageWidth, buttonHeight);

		keyHeight = selectButtonBitmap.getHeight();
		float keyboardTop = height - keyHeight;
		float keyboardMargin = activity.getResources().getDimension(R.dimen.pitch_piano_button_padding_bottom);
		// run() draws the buttons at height - buttonHeight - padding with the same padding
		// dimension, so this band lies exactly over the drawn buttons.
		keyTouchTop = keyboardTop - keyboardMargin;
		
		lastPressTime = -1L;
		keyPressTimes = new long[7];
		for (int i = 0; i < 7; ++i) {
			keyPressTimes[i] = -1L;
		}
		
		redraw = true;
		// Touch stays ignored until unlockTouch is called.
		touchLocked = true;
		resetState();
	}
	
	/**
	 * Quadratic ease-out p(2-p): at 750 of 1500 ms, p is 0.5 and the offset is 0.75 of distance.
	 * Callers stay below totalTime, and negative results are clamped to 0.
	 */
	private float easedOffset (long ellapsedTime, float distance, long totalTime) {
		float p = ellapsedTime / (float)totalTime;
		float offset = p * (2 - p) * distance;
		return ((offset > 0) ? offset : 0);
	}

	/**
	 * Plays the note, starts its rise animation and overlay via the timestamps, then notifies the
	 * listener; note is 0 to 6 when it comes from dispatchTouchEvent.
	 */
	private void pressKey (int note) {
		soundPool.play(soundIds[note], 1f, 1f, 0, 0, 1f);
		// Milliseconds on the same monotonic clock that run() compares against.
		long time = System.nanoTime() / 1000000;
		pressedKey = note;
		keyPressTimes[note] = time;
		lastPressTime = time;
		redraw = true;
		if (pianoListener != null) pianoListener.onPitchSelected(note);
	}
	
	private void resetState () {
		pressedKey = -1;
		acceptingTouch = true;
	}

	/**
	 * A new instrument is drawn on each init and on each reattach that recreates the pool.
	 */
	private void pickInstrument () {
		Random rand = new Random();
		Instrument[] instruments = Instrument.values();
		instrument = instruments[rand.nextInt(instruments.length)];
	}

	/**
	 * Each case loads seven samples in the same order as the keys, so soundIds[i] matches key i.
	 */
	private void loadSounds () {
		soundIds = new int[7];
		int[] rawIds;
		switch (instrument) {
		case GUITAR:
			rawIds = new int[] { R.raw.guitar_01c, R.raw.guitar_03d, R.raw.guitar_05e, R.raw.guitar_06f,
				R.raw.guitar_08g, R.raw.guitar_10a, R.raw.guitar_12b };
			for (int i = 0; i < 7; ++i) soundIds[i] = soundPool.load(activity, rawIds[i], 1);
			break;
		case HARMONICA:
			rawIds = new int[] { R.raw.harmonica_01c, R.raw.harmonica_03d, R.raw.harmonica_05e, R.raw.harmonica_06f,
				R.raw.harmonica_08g, R.raw.harmonica_10a, R.raw.harmonica_12b };
			for (int i = 0; i < 7; ++i) soundIds[i] = soundPool.load(activity, rawIds[i], 1);
			break;
		case MARIMBA:
			rawIds = new int[] { R.raw.marimba_01c, R.raw.marimba_03d, R.raw.marimba_05e, R.raw.marimba_06f,
				R.raw.marimba_08g, R.raw.marimba_10a, R.raw.marimba_12b };
			for (int i = 0; i < 7; ++i) soundIds[i] = soundPool.load(activity, rawIds[i], 1);
			break;
		case ORGEL:
			rawIds = new int[] { R.raw.orgel_01c, R.raw.orgel_03d, R.raw.orgel_05e, R.raw.orgel_06f,
				R.raw.orgel_08g, R.raw.orgel_10a, R.raw.orgel_12b };
			for (int i = 0; i < 7; ++i) soundIds[i] = soundPool.load(activity, rawIds[i], 1);
			break;
		case PIANO:
			rawIds = new int[] { R.raw.piano_01c, R.raw.piano_03d, R.raw.piano_05e, R.raw.piano_06f,
				R.raw.piano_08g, R.raw.piano_10a, R.raw.piano_12b };
			for (int i = 0; i < 7; ++i) soundIds[i] = soundPool.load(activity, rawIds[i], 1);
			break;
		}
	}

	/**
	 * run() then plays every key in turn, and dispatchTouchEvent ignores touches until it
	 * finishes.
	 */
	public void startDemo () {
		playingDemo = true;
	}

	public void onStageChanged (int newStage) {
		// Stage 0 leaves acceptingTouch as it was.
		if (newStage != 0) {
			setAcceptingTouch(true);
		}
	}
	
	public void setAcceptingTouch (boolean accept) {
		acceptingTouch = accept;
	}

	/**
	 * Loads extra samples into this view's pool for playSoundId; returns null for an empty array.
	 */
	public int[] loadSoundIds (int[] resourceIds) {
		int soundCount = resourceIds.length;
		int[] result = (soundCount > 0) ? new int[soundCount] : null;
		for (int i = 0; i < soundCount; ++i) {
			result[i] = soundPool.load(activity, resourceIds[i], 1);
		}
		return result;
	}

	public void unlockTouch () {
		touchLocked = false;
	}

	public void playNote (int note) {
		soundPool.play(soundIds[note], 1f, 1f, 0, 0, 1f);
	}

	public void start () {
		// The running guard stops repeated calls from starting a second render thread.
		if (!running) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public void playSoundId (int id) {
		soundPool.play(id, 1f, 1f, 0, 0, 1f);
	}

	public void stop () {
		// Clearing running ends run()'s loop after at most one more frame and sleep; join then
		// waits for it, and an interrupt also ends the wait.
		running = false;
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				retry = false;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent (MotionEvent ev) {
	
		// Only ACTION_DOWN inside the key band is consumed; anything else returns false and passes
		// on.
		if (acceptingTouch && !playingDemo && !touchLocked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			float touchY = ev.getY();
			if (touchY >= keyTouchTop && touchY < keyTouchTop+keyHeight) {
				float touchX = ev.getX();
				float keyWidth = width/7f;
				// X maps to a key by even division, e.g. width 1080 gives 154.3 px keys, so x =
				// 500 is key 3.
				int note = (int)(touchX / keyWidth);
				pressKey(note);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow () {
		super.onAttachedToWindow();

		// Applies the size computed in init and pins the view to the bottom, which requires a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);

		// Rebuilds the pool released in onDetachedFromWindow, drawing a fresh instrument.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			pickInstrument();
			loadSounds();
		}
	}

	@Override
	protected void onDetachedFromWindow () {
		if (soundPool != null) {
			soundPool.autoPause();
			soundPool.release();
		}
		soundPool = null;
		super.onDetachedFromWindow();
	}

	// ==========================
	//        Thread loop
	// ==========================
	@Override
	public void onSurfaceTextureAvailable (SurfaceTexture surface, int width, int height) {
		// lockCanvas needs a surface, so the render thread starts only now.
		start();
	}

	@Override
	public boolean onSurfaceTextureDestroyed (SurfaceTexture surface) {
		// The thread is joined before returning true, which lets the framework release the
		// SurfaceTexture.
		if (running) stop();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged (SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated (SurfaceTexture surface) {
	}
	
	@Override
	public void run () {
		Resources res = activity.getResources();
		
		// The keyboard image is bottom-aligned inside the view.
		float baseY = height - pianoBitmap.getHeight();		
		float defaultKeyWidth = keyBitmaps[0].getWidth();
		float defaultKeyHeight = keyBitmaps[0].getHeight();
		
		Paint pianoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pianoPaint.setFilterBitmap(true);
		
		Paint fadedPianoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fadedPianoPaint.setFilterBitmap(true);
		// Faded paint has alpha 84 (255 * 0.33 rounded); it is used while touch is not accepted.
		fadedPianoPaint.setAlpha(Math.round(255*0.33f));
		boolean showOnKey = false;
		
		Matrix[] keyMatrix = new Matrix[7];
		float keyPadding = res.getDimension(R.dimen.pitch_piano_button_padding_bottom);
		float keyMargin = res.getDimension(R.dimen.pitch_piano_key_margin_bottom);
		// Resting y of the key labels, also used as the rise distance, so a key eases from keyY up
		// to y = 0 at 1500 ms.
		keyY = height - defaultKeyHeight - keyMargin - keyPadding;
		for (int i = 0; i < 7; ++i) {
			keyMatrix[i] = new Matrix();
			keyMatrix[i].setTranslate(i * defaultKeyWidth, keyY);
		}
		
		float[] selectButtonX = new float[7];
		float buttonWidth = selectButtonBitmap.getWidth();
		float buttonHeight = selectButtonOnBitmap.getHeight();
		for (int i = 0; i < 7; ++i) {
			selectButtonX[i] = i * buttonWidth;
		}
		float selectButtonY = height - buttonHeight - keyPadding;
		
		// startTime marks the demo start, -1 when no demo is running.
		long millis, startTime = -1L;
		// Whether the demo has already played key i's sound in this run.
		boolean[] keyFlipping = new boolean[7];
		for (int i = 0; i < 7; ++i) {
			keyFlipping[i] = false;
		}
		// Whether key i draws the lit select button.
		boolean[] showOffKey = new boolean[7];
		for (int i = 0; i < 7; ++i) {
			showOffKey[i] = false;
		}
		
		while (running) {
			millis = System.nanoTime() / 1000000;
			
			// Show piano overlay
			if (lastPressTime > 0) {
				// The overlay stays for 1500 ms after the latest press, after which lastPressTime
				// goes back to -1.
				if (millis - lastPressTime > 1500) {
					showOnKey = false;
					lastPressTime = -1L;
				} else {
					showOnKey = true;
				}
				if (redraw && showOnKey) {
					// The previous overlay is recycled before a new one is decoded and scaled to
					// the keyboard size.
					if (pressedBitmap != null && !pressedBitmap.isRecycled()) pressedBitmap.recycle();
					pressedBitmap = BitmapFactory.decodeResource(res, pressedKeyIds[pressedKey]);
					pressedBitmap = ImageUtils.resizeBitmap(pressedBitmap, pianoBitmap.getWidth(), pianoBitmap.getHeight());
				}
			}
			
			// Demo animation
			for (int i = 0; i < 7; ++i) {
				if (playingDemo) {
					// On the demo's first frame only key 0 reaches this branch; it records
					// startTime, and later keys fall to the else.
					if (startTime < 0) {
						startTime = millis;
						showOffKey[i] = true;
					} else {
						// Each key starts 300 ms after the one before, e.g. key 3 at 900 ms,
						// rising until 2400 ms.
						long elapsedTime = millis - startTime - i*300;
						if (elapsedTime > 0) {
							if (!keyFlipping[i]) {
								keyFlipping[i] = true;
								// keyFlipping makes each key sound once per demo.
								soundPool.play(soundIds[i], 1f, 1f, 0, 0, 1f);
							}
							if (elapsedTime < 1500) {
								keyMatrix[i].setTranslate(i * defaultKeyWidth, keyY - easedOffset(millis - startTime - i*300, keyY, 1500));
							} else {
								showOffKey[i] = false;
								keyMatrix[i].setTranslate(i * defaultKeyWidth, keyY);
								// Key 6 finishes last, at 1800 + 1500 = 3300 ms, and its end
								// resets the demo state.
								if (i == 6) {
									playingDemo = false;
									startTime = -1L;
									for (int k = 0; k < 7; ++k) keyFlipping[k] = false;
								}
							}
						}
					}
				}
				// Touch animation runs independently of the demo, using the times set in pressKey.
				if (keyPressTimes[i] > 0) {
					if (millis - keyPressTimes[i] > 1500) {
						keyPressTimes[i] = -1L;
						keyMatrix[i].setTranslate(i * defaultKeyWidth, keyY);
						showOffKey[i] = false;
					} else {
						keyMatrix[i].setTranslate(i * defaultKeyWidth, keyY - easedOffset(millis - keyPressTimes[i], keyY, 1500));
						showOffKey[i] = true;
					}
				}
			}
			
			// Draw
			synchronized (this) {
				Canvas canvas = lockCanvas();

				Paint myPaint;
				// Buttons and labels are full strength while touch is accepted or a demo plays;
				// the keyboard always uses the full paint.
				if (acceptingTouch || playingDemo) {
					myPaint = pianoPaint;
				} else {
					myPaint = fadedPianoPaint;
				}
				
				if (canvas != null) {
					// The view is not opaque, so each frame is cleared to transparent before
					// drawing, or earlier frames would remain.
					canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
					canvas.drawBitmap(pianoBitmap, 0, baseY, pianoPaint);
					if (showOnKey) canvas.drawBitmap(pressedBitmap, 0, baseY, pianoPaint);
					for (int i = 0; i < 7; ++i) {
						if (showOffKey[i]) {
							canvas.drawBitmap(selectButtonOnBitmap, selectButtonX[i], selectButtonY, myPaint);
						} else {
							canvas.drawBitmap(selectButtonBitmap, selectButtonX[i], selectButtonY, myPaint);
						}
						canvas.drawBitmap(keyBitmaps[i], keyMatrix[i], myPaint);
					}
				}
				unlockCanvasAndPost(canvas);
			}

			try {
				// The 20 ms sleep caps the loop at about 50 frames per second.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setPianoListener (PitchSelectionListener listener) {
		pianoListener = listener;
	}
}
