/*
 * A video player overlay with title, seek bar, time text and a play/stop button. start launches a
 * thread running ControlFadeTask, which fades the top and bottom bars after four idle seconds.
 * Touches call showControls to restore them. The fade state fields are shared with that thread and
 * guarded by lock, and stop clears running and joins the thread.
 */
package com.norvitra.aktmvm.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.music.MusicUtils;

public class PlayerControlView extends RelativeLayout {
	Context context;
	private TextView titleText;

	public SeekBar getSeekBar() {
		return seekBar;
	}

	private SeekBar seekBar;
	private TextView timeText;
	private Button playStopButton;
	private Thread updateThread;
	/**
	 * Created on the constructing thread, so posts run on that thread's looper.
	 */
	Handler handler = new Handler();
	/**
	 * Guards running, lastTouchTime, fadeStartTime and controlsVisible between the UI thread and
	 * the fade thread.
	 */
	final Object lock = new Object();
	boolean running = true;
	boolean autoHideEnabled = true;
	boolean controlsVisible = true;
	/**
	 * Uptime in milliseconds of the last touch or showControls call.
	 */
	long lastTouchTime;
	/**
	 * -1 means no fade is in progress; any other value is the fade's start uptime.
	 */
	long fadeStartTime = -1L;
	View topController;
	View downController;
	
	/**
	 * One runnable instance is reused by each thread that start creates.
	 */
	private Runnable updateRunnable = new ControlFadeTask(this);

	public PlayerControlView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		inflate(context, R.layout.view_base_videoplayer_with_controller, this);
		topController = findViewById(R.id.topController);
		downController = findViewById(R.id.downController);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		timeText = (TextView) findViewById(R.id.timeTextView);
		playStopButton = (Button)findViewById(R.id.psButton);
		titleText = (TextView)findViewById(R.id.VideoTextTitle);
	}
	
	

	/**
	 * Controls are shown first, so the idle timer starts from now.
	 */
	public void start() {
		showControls();      
        running = true;
        updateThread = new Thread(updateRunnable);
        updateThread.start();
	}
	
	public void setTitle(int songIdx) {
		if (songIdx >= 0) {
			String title = MusicUtils.getSongTitle(getContext(), songIdx);
			titleText.setText(title);
		}
	}

	@SuppressLint("DefaultLocale")
	public String formatTime(int msec) {
		int t = msec / 1000;
		int sec = t % 60;
		int min = (t / 60) % 60;
		return String.format("%02d:%02d", min, sec).toString();
	}

	/**
	 * Clears running under the lock, then retries the join after any interruption, so it returns
	 * only once the thread has ended.
	 */
	public void stop() {
		if (updateThread != null) {
			boolean wait = true;
            synchronized (lock) {
            	running = false;
			}
            while (wait) {
                try { 
                    updateThread.join();
                    wait = false;
                } catch (InterruptedException e) {
                }
            }
		}
		updateThread = null;
	}

	/**
	 * Resets the idle timer, cancels any fade and makes both bars opaque.
	 */
	public void showControls() {
		synchronized (lock) {
		lastTouchTime = SystemClock.uptimeMillis();
		fadeStartTime = -1L;
		controlsVisible = true;
		topController.setAlpha(1.0f);
		downController.setAlpha(1.0f);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a fade is running, the touch is not passed to the children, so the first tap only
		// brings the controls back.
		boolean result = (fadeStartTime == -1L ? super.dispatchTouchEvent(ev)
				: false);
		showControls();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// show the touch effect at the tapped position
			handler.post(new ControlTouchRunnable(this, ev));
			
		}
		return result;
	}

	public void setBackButtonListener(OnClickListener listener) {
		BaseButton button = (BaseButton) findViewById(R.id.bakButton);
		button.setOnClickListener(listener);
	}

	public void setPlayStop(boolean play) {
			if (play)
				playStopButton.setText("pause");
			else
				playStopButton.setText("play");
	}
	
	public void setPlayStopButtonListener(OnClickListener listener) {
		playStopButton.setOnClickListener(listener);
	}
	
	public void setPlayStopEnable(boolean flag) {
		playStopButton.setEnabled(flag);
	}

	public void setSeekBarChangeListener(
			SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
		seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	public void setTimeText(int msec) {
		String timeString = "00:00";
		// Zero or negative times show "00:00".
		if (msec > 0) timeString = formatTime(msec);
		timeText.setText(timeString);
	}
}
