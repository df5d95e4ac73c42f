/*
 * Draws an animated background on a SurfaceView from a dedicated render thread: a gradient bitmap
 * stretched to the view, then a repeating pattern that scrolls diagonally, then whatever the
 * SparkleManager draws on top. The surface callbacks drive the lifecycle: surfaceCreated builds
 * the paints and bitmaps and starts the thread, surfaceChanged passes the new size to the
 * SparkleManager, and surfaceDestroyed stops the loop, joins the thread and drops the resources.
 * The UI thread and the render thread share running, background, paint and renderer, and the
 * holder serves as the lock around each frame.
 */
package com.norvitra.aktmvm.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvitra.aktmvm.R;

public class BaseBackgroundView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	private Context context = null;
	private boolean tablet = false;
	private Thread thread = null;
	private boolean running = true;
	private SurfaceHolder holder = null;

	private Paint paint = null;
	private Bitmap background = null;
	private int tileWidth;
	private int tileHeight;
	private SparkleManager renderer;

	public BaseBackgroundView(Context context) {
		super(context);
		setup(context, false);
	}

	public BaseBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, false);
	}

	public BaseBackgroundView(Context context, boolean tablet) {
		super(context);
		setup(context, tablet);
	}

	/**
	 * Registers this view for surface callbacks. The tablet flag chosen here, or set later by
	 * useTabletLayout, only matters if it is set before surfaceCreated runs createResources.
	 */
	private void setup(Context context, boolean tablet) {
		this.context = context;
		holder = getHolder();
		holder.addCallback(this);
		this.tablet = tablet;
	}

	/**
	 * The tile sizes set here are the periods at which the scroll offset in run wraps, so the
	 * pattern's translation stays within one tile.
	 */
	private void createResources() {
		paint = new Paint();
		if (!tablet) {
			BitmapShader pattern = new BitmapShader(BitmapFactory.decodeResource(
					getResources(), R.drawable.bg_pattern_01),
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			paint.setShader(pattern);

			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_grad_repeat_01_iphone);
			tileWidth = 48;
			tileHeight = 80;
		} else {
			BitmapShader pattern = new BitmapShader(BitmapFactory.decodeResource(
					getResources(), R.drawable.bg_pattern_02),
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			paint.setShader(pattern);

			background = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_grad_repeat_02_ipad);
			tileWidth = 140;
			tileHeight = 105;
		}

		renderer = new SparkleManager(context);
	}

	public void useTabletLayout() {
		tablet = true;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Each frame takes its offset from the time elapsed since the loop started: count is 30 *
	 * elapsed / 1000, so the pattern moves about 30 px per second. With phone tiles at 1000 ms,
	 * count is 30, tx is 48 - 30 = 18 and ty is 30 % 80 = 30.
	 */
	@Override
	public void run() {
		long startTime = SystemClock.uptimeMillis();
		Matrix m = new Matrix();
		Paint paint = new Paint();

		// The scale that stretches the gradient to the view is computed once, from the view size
		// when the thread starts. This local paint only dithers the gradient, and the shaded field
		// paint is used for the pattern.
		m.setScale(getWidth() / (float) background.getWidth(),
				getHeight() / (float) background.getHeight());
		paint.setDither(true);

		while (running) {
			long speed = 30;
			long elapsed = SystemClock.uptimeMillis() - startTime;
			int shift = (int) (speed * elapsed / 2000);

			renderer.update();

			int count = (int) (shift * 2);
			int tx = tileWidth - (count % tileWidth);
			int ty = (count % tileHeight);

			synchronized (holder) {
				Canvas c = holder.lockCanvas();
				// A null canvas means the surface cannot be drawn on, and returning ends the
				// render thread.
				if (c == null) {
					return;
				}

				if (background != null) {
					c.drawBitmap(background, m, paint);
				} else {
					if (!tablet) {
						background = BitmapFactory.decodeResource(getResources(),
								R.drawable.bg_grad_repeat_01_iphone);
					} else {
						background = BitmapFactory.decodeResource(getResources(),
								R.drawable.bg_grad_repeat_02_ipad);
					}
					c.drawBitmap(background, m, paint);
				}

				// Translating moves the repeating shader, so drawPaint fills the whole canvas with
				// a shifted pattern. Restoring keeps the SparkleManager drawing in untranslated
				// coordinates.
				c.save();

				c.translate(tx, ty);

				c.drawPaint(this.paint);
				c.restore();

				renderer.draw(c);

				holder.unlockCanvasAndPost(c);
			}

			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setThreadRunning(boolean run) {
		running = run;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		renderer.setSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		createResources();

		running = true;

		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null) {

			boolean retry = true;
			// Taking the holder lock makes the stop wait until any frame being drawn has been
			// posted. The join then repeats until the thread has really exited, ignoring
			// interrupts, and only after that are the resources released.
			synchronized (this.holder) {
				running = false;
			}

			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
					// we will try it again and again...
				}
			}
			thread = null;

			renderer.release();
			renderer = null;
			background = null;
			paint.reset();
			paint = null;
		}
	}
}
