/*
 * Shows a news banner over the activity's content, taken from the server and rotated one image per
 * showing. The constructor starts a shared worker thread and polls until it is ready, then runs a
 * load task that posts the news request. The response may refresh the stored parameter list, after
 * which loadNews, on the worker, downloads the current image and posts it to the main thread for
 * display. Default shared preferences hold the last-shown date, the JSON parameter list, its
 * update date and the rotation counter.
 */
package com.norvitra.aktmvm.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.ImageUtils;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequestFactory;
import com.norvitra.aktmvm.network.ServerRequest;
import com.norvitra.aktmvm.music.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsDialog {
	
	/**
	 * Shared static format, created lazily by initDateFormat. It uses a date-only style, so stored
	 * dates carry no time of day.
	 */
	private static DateFormat dateFormat;
	
	
	Activity activity;
	private RelativeLayout dialogView;

	BaseButton mainButton;
	ImageView checkBox;
	/**
	 * Mirrors the checkbox image. When it is true at close, today's date is stored, so shouldShow
	 * hides the dialog for three days.
	 */
	boolean checkBoxChecked;
	boolean cancelled;
	/**
	 * Shared worker acquired in the constructor. It is set to null after loadNews joins it, or on
	 * dismiss.
	 */
	ScanWorkerThread loader;

	public NewsDialog(Context context) {
		activity = (Activity) context;

		dialogView = (RelativeLayout) activity.getLayoutInflater().inflate(
				R.layout.view_news_dialog, null);
		dialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mainButton = (BaseButton) dialogView.findViewById(R.id.main_button);

		checkBox = (ImageView) dialogView.findViewById(R.id.check_box);
		checkBoxChecked = false;

		cancelled = false;

		loader = ScanWorkerThread.acquire(activity);
		ApiRequestFactory requestFactory = new ApiRequestFactory(activity);
		// The shared worker may already be running.
		if (!loader.isAlive()) {
			loader.start();
		}

		NewsLoadTask task = new NewsLoadTask(this, requestFactory);

		Handler handler = new Handler();
		// The handler is bound to the constructing thread's looper. The wait runnable re-posts
		// itself there until the worker is ready.
		handler.post(new NewsWaitRunnable(this, task, handler));
	}

	void saveImageNumber(int newNumber) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putInt("news_image_number", newNumber);
		editor.commit();

	}

	void bindListeners(String linkUrl) {
		mainButton.setOnClickListener(new NewsLinkClickListener(this, linkUrl));
		checkBox.setOnClickListener(new NewsCheckBoxClickListener(this));
		dialogView.findViewById(R.id.close_button).setOnClickListener(
				new NewsCloseClickListener(this));
	}

	/**
	 * Returns false while the stored show date plus three days is still ahead. A missing or
	 * unreadable date means the dialog shows.
	 */
	public static boolean shouldShow(Context context) {
		boolean result = true;
		if (dateFormat == null) {
			initDateFormat();
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String dateString = prefs.getString("news_dialog_date", "");
		if (!dateString.equals("")) {
			Date lastShowDate = null;
			try {
				lastShowDate = dateFormat.parse(dateString);
			} catch (ParseException e) {
				// An unreadable stored date is wiped and the dialog is shown.
				clearDate(context);
				return result;
			}
			if (lastShowDate != null) {
				Calendar calendar = Calendar
						.getInstance(TimeZone.getDefault());
				Calendar lastShowCalendar = Calendar
						.getInstance(TimeZone.getDefault());
				lastShowCalendar.setTime(lastShowDate);
				// The parsed date is midnight of the stored day. So a date stored on the 10th
				// hides the dialog until midnight on the 13th, and compareTo above zero means that
				// moment is still ahead.
				lastShowCalendar.add(Calendar.DAY_OF_MONTH, 3);
				int comp = lastShowCalendar.compareTo(calendar);
				if (comp > 0)
					result = false;
			}
		}
		return result;
	}

	/**
	 * Picks the parameter map for a rotation number from the stored JSON list, wrapping around. It
	 * returns null when nothing is stored, parsing fails or the list is empty.
	 */
	private HashMap getNewsItem(int imgNo) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String paramString = prefs.getString("news_params", "");
		HashMap result = null;
		ArrayList<HashMap> paramList = null;
		if (paramString != "") {
			try {
				HashMap jsonMap = JsonUtils.parseJsonToMap(paramString);
				paramList = JsonUtils.parseObjectList((JSONArray) jsonMap
						.get("paramList"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (paramList != null && paramList.size() > 0) {
				// With three entries, number 5 selects index 5 % 3 = 2, so the counter can grow
				// without a bounds check.
				result = (HashMap) paramList.get(imgNo % paramList.size());
			}
		}
		return result;
	}

	void saveNewsParams(String result) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putString("news_params", result);
		editor.commit();
	}

	public static void initDateFormat() {
		dateFormat = DateFormat.getDateInstance();
		dateFormat.setTimeZone(TimeZone.getDefault());
	}

	static void clearDate(Context context) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		editor.putString("news_dialog_date", "");
		editor.commit();
	}

	void saveUpdateDate(String date) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putString("news_dialog_update_date", date);
		editor.commit();
	}

	/**
	 * Runs on the worker after the load task succeeds. It downloads the image for the stored
	 * rotation number, advances the counter only if the image decodes, and then releases the
	 * worker.
	 */
	final void loadNews() {
		int imgNo = getImageNumber();

		HashMap imgItem = getNewsItem(imgNo);
		if (imgItem != null) {
			String imgName = (String) imgItem.get("imgName");
			String linkUrl = (String) imgItem.get("linkURL");
			String imgHost = ServerRequest.getRequestParams(4);
			String imgUrlStr = imgHost + "topNews/android/" + imgName;
			URL imgUrl = null;

			Bitmap imgBitmap = null;
			try {
				imgUrl = new URL(imgUrlStr);
				URLConnection imgConn = imgUrl.openConnection();
				InputStream imgIn = imgConn.getInputStream();

				imgBitmap = BitmapFactory.decodeStream(imgIn);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (imgBitmap != null) {
				imgNo++;
				// The counter is saved before display. The show runnable gets imgNo - 1, the
				// number it used, so a cancel can put the counter back.
				saveImageNumber(imgNo);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new NewsShowRunnable(this, imgNo - 1, imgBitmap,
						linkUrl));
			}
		}

		// If the worker has already ended, there is nothing left to join.
		if (loader.isReady()) {
			loader.release();
		}
		if (!loader.isAlive()) {
			return;
		}
		try {
			// This runs on the worker itself, which cannot wait for its own end.
			if (Thread.currentThread() != loader) {
				loader.join();
			}
			loader = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the view from the content frame. Worker release and button image recycling run only
	 * while the loader reference is still set.
	 */
	final void dismiss() {
		ViewGroup container = (ViewGroup) activity
				.findViewById(android.R.id.content);
		container.removeView(dialogView);
		if (loader == null) {
			return;
		}
		if (loader.isReady()) {
			loader.release();
		}
		ImageUtils.recycleImage(mainButton);
		dialogView = null;
		loader = null;
	}

	private int getImageNumber() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return prefs.getInt("news_image_number", 0);
	}

	final String getUpdateDate() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return prefs.getString("news_dialog_update_date", "");
	}

	/**
	 * Stores today's date in the shared date format, for shouldShow to read.
	 */
	final void markShown() {
		if (dateFormat == null) {
			initDateFormat();
		}
		Date todayDate = new Date();
		String dateString = dateFormat.format(todayDate);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity)
				.edit();
		editor.putString("news_dialog_date", dateString);
		editor.commit();
	}

	/**
	 * Takes effect only on the image still waiting to be shown; it does not stop the request or
	 * the download.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void show() {
		ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
		vg.addView(dialogView);
	}
}
