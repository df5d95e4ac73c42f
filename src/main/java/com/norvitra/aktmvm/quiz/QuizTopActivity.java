/*
 * Runs the quiz top screen: binds the training, game and frame buttons, shows NEW badges from
 * stored preferences, and can drive an update of quiz and frame data. When the launching intent
 * asks for an update, onCreate starts a worker thread and onResume posts a QuizRefreshRunnable 1.5
 * seconds later. The update steps (checkAndStartQuiz, checkPendingDownloads, downloadQuizFiles,
 * startQuizDownload, startQuizUnzip) post their work to that thread. Screen changes go through
 * handler, which onCreate creates on the main thread. The update is closed through showQuizReady
 * or showQuizError, which both reset the update state and finish the progress display.
 */
package com.norvitra.aktmvm.quiz;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.card.CardTaskBase;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.network.ApiRequestFactory;
import com.norvitra.aktmvm.network.NetworkUtils;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuizTopActivity extends BaseActivity {
	/**
	 * Set to 0 by checkAndStartQuiz before each update run.
	 */
	int retryCount;
	/**
	 * Created anew for each update run in checkAndStartQuiz and set back to null by
	 * resetQuizState.
	 */
	ApiRequestFactory quizLoader;
	ProgressOverlay progressListener;

	String quizVersion;
	/**
	 * hasUpdate comes from the quiz_update intent extra. tutorialShown becomes true once onResume
	 * has scheduled the refresh, which stops later resumes from scheduling it again and makes
	 * goBack do nothing until resetQuizState clears it.
	 */
	private boolean hasUpdate, tutorialShown;
	CardTaskBase updateCallback;
	/**
	 * Built once in the constructor and posted to the worker thread by startQuizUnzip and
	 * startQuizDownload, so every update run reuses the same instances.
	 */
	private CardTaskBase unzipCallback, downloadCallback;
	/**
	 * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, so the order
	 * must stay January to December.
	 */
	private static final int[] MONTH_NAMES =
		{R.string.january, R.string.february, R.string.march, R.string.april,
		R.string.may, R.string.june, R.string.july, R.string.august,
		R.string.september, R.string.october, R.string.november, R.string.december};
	/**
	 * Indexed by DAY_OF_WEEK minus 1, because Calendar numbers Sunday as 1 through Saturday as 7;
	 * Sunday must stay first.
	 */
	private static final int[] WEEKDAY_NAMES =
		{R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
		R.string.thursday, R.string.friday, R.string.saturday};
	private Handler handler;
	ScanWorkerThread updateThread;
	/**
	 * Cleared on each onResume.
	 */
	boolean isPaused;
	/**
	 * True only between onResume and onPause; showProgress drops progress values while it is
	 * false.
	 */
	private boolean isResumed;

	public QuizTopActivity() {
		super(ResourceIds.slot37);
		updateCallback = new QuizDataListener(this);
		downloadCallback = new QuizAssetDownloader(this);
		unzipCallback = new QuizAuxDownloader(this);
	}

	/**
	 * Show or hide the "new" badge on the training or game button.
	 * @param buttonType 0 for the training button, 1 for the game button.
	 * @param value true to show the badge image. false to hide it.
	 */
	void setNewBadgeVisible(final int buttonType, boolean value) {
		ImageView star, text;
		if (buttonType == 0) {
			star = (ImageView) findViewById(R.id.training_new_star);
			text = (ImageView) findViewById(R.id.training_new_text);
		}
		else if (buttonType == 1) {
			star = (ImageView) findViewById(R.id.game_new_star);
			text = (ImageView) findViewById(R.id.game_new_text);
		}
		else {
			// Any buttonType other than 0 or 1 throws here, before any view is changed.
			throw new IllegalArgumentException("buttonType must be either QUIZ_TYPE_TRAINING or QUIZ_TYPE_GAME.");
		}
		int visibility = value ? View.VISIBLE : View.INVISIBLE;
		// Each view is touched only when its visibility actually differs from the requested one.
		if (star.getVisibility() != visibility) {
			star.setVisibility(visibility);
		}
		if (text.getVisibility() != visibility) {
			text.setVisibility(visibility);
		}
	}
	/**
	 * ダウンロードが必要なフレームの zip ファイルをダウンロードするメソッド.
	 * @param cardData ダウンロードするフレームの CSV の行のリスト.
	 * @param which 後続の処理に渡す番号.
	 */
	void downloadQuizFiles(ArrayList cardData, final int which) {
		int cardCount = cardData.size();
		// Each frame counts for two progress steps, so 100 is split into cardCount * 2 parts; with
		// 5 frames each step is 10 percent. checkPendingDownloads passes a nonempty list here.
		float increment = 100.0F / (cardCount * 2); // プログレスバーの増加量.
		// 空き容量をチェック
		if (DanceDownloader.getFreeSpaceMb(this) < 4) {
			showQuizError();
		}
		else {
			// The list, which, the step size and the frame count are handed together to work on
			// the worker thread.
			ScanWorkerThread.post(new QuizZipSequenceDownloader(this, cardData, which, increment, cardCount));
		}
	}

	/**
	 * Reset the quiz update state.
	 * @param isSuccessful Whether this resetting is because of a success or a failure.
	 */
	private void resetQuizState(boolean isSuccessful) {
		// Posts go through handler in order, so on the main thread WaitAndFinishRunnable runs
		// first, then the 100 percent update (only if resumed), then the dismissal. Clearing
		// tutorialShown lets goBack leave the screen again.
		handler.post(new WaitAndFinishRunnable(this));
		hasUpdate = tutorialShown = false;
		quizLoader = null;
        showProgress(100);
        onTransitionDone();
	}

	/**
	 * Verify the number of columns of every row in the specified dataFile
	 * and copy the file to a new location, deleting the original.
	 * @param dataFile The path of the file to verify.
	 * @param expectedLength Expected column length of all rows of the CSV.
	 * @param rawPath The path that the file is copied to.
	 * @return true if the current data file is valid, false otherwise.
	 */
	final boolean verifyAndMoveZip(String dataFile, int expectedLength, String rawPath) {
		// Returns false and leaves dataFile in place when it cannot be read, is empty, or any row
		// has a column count other than expectedLength. For example, with expectedLength 2, a row
		// with 3 columns stops the check at once.
		boolean isSuccessful = false;
		CsvReader reader = new CsvReader();
		List entries = null;
		try {
			reader.openFile(dataFile);
			entries = reader.readAll();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (entries != null && entries.size() > 0) {
			int rows = entries.size();
			for (int i = 0; i < rows; i++) {
				String[] values = (String[]) entries.get(i);
				if (values.length != expectedLength) {
					return false;
				}
			}
			// The original is deleted only after the copy succeeds, so a failed copy keeps the
			// source file.
			File oldFile = new File(dataFile),
					newFile = new File(rawPath);
			try {
				copyFile(oldFile, newFile);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			oldFile.delete();
			isSuccessful = true;
		}
		return isSuccessful;
	}
	private void removeTransitionView() {
		final View transitView = findViewById(R.id.background);

        ViewTreeObserver vto = transitView.getViewTreeObserver();
        // Defers work until the background view is laid out, by giving a global layout listener
        // both the view and its observer.
        ViewHeightListener heightListener = new ViewHeightListener(this, transitView, vto);
        vto.addOnGlobalLayoutListener(heightListener);
	}
	/**
	 * Update the NEW badges on the training and game buttons.
	 */
	final void launchIntent() {
		// Examine the QUIZ preference to see if NEW badge should be shown.
		setNewBadgeVisible(0, QuizRepository.isQuizNew(this));
		// The game badge depends on whether any folder in the frame directory is not yet marked
		// owned in preferences.
		setNewBadgeVisible(1, QuizRepository.hasNewFrames(this));
	}
	final void showProgress(int percentage) {
		if (isResumed) {
			// Posted through handler, so the progress view changes on the main thread.
			handler.post(new ProgressUpdateRunnable(this, percentage));
		}
	}

	private void finishWithTransition() {
		handler.post(new ProgressStartRunnable(this));
	}
	/**
	 * Finish the progression transition.
	 */
	private void onTransitionDone() {
		handler.post(new ProgressDismissRunnable(this));
	}

	final boolean isWeekend() {
		// Uses the default Calendar, so the device's time zone decides the day.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return today == Calendar.SATURDAY || today == Calendar.SUNDAY;
	}

	/**
	 * @return The date alert message for today.
	 */
	final String buildDateAlertMessage() {
		// The quiz_date_alert format must take a string, an integer and a string, in that order:
		// month name, day of month and weekday name. On a Tuesday, March 3, the arguments are the
		// march string, 3 and the tuesday string.
		String message = getResources().getString(R.string.quiz_date_alert);
		Calendar now = Calendar.getInstance();
		Resources res = getResources();
		String month = res.getString(MONTH_NAMES[now.get(Calendar.MONTH)]),
			day = res.getString(WEEKDAY_NAMES[now.get(Calendar.DAY_OF_WEEK) - 1]);
		return String.format(message, month, now.get(Calendar.DATE), day);
	}

	private void bindButtons() {
		// Bind every button to the listener.
		findViewById(R.id.training_button).setOnClickListener(new QuizTopStartClickListener(this));
		findViewById(R.id.game_button).setOnClickListener(new QuizStartClickListener(this));
		findViewById(R.id.frame_button).setOnClickListener(new FrameLaunchClickListener(this));
	}

	final void checkAndStartQuiz() {
		// Without a network, the update ends as an error at once.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showQuizError();
		}
		else {
			finishWithTransition();
			retryCount = 0;

			// Reuses the worker thread when one exists and starts it only when it is not alive.
			if (updateThread == null) {
				updateThread = ScanWorkerThread.acquire(this);
			}
			if (!updateThread.isAlive()) {
				updateThread.start();
			}
			// The loader is created before updateCallback is posted to the worker thread.
			quizLoader = new ApiRequestFactory(this);
			ScanWorkerThread.post(updateCallback);
		}
	}
	final void showQuizReady() {
		resetQuizState(true);
	}
	final void showQuizError() {
		resetQuizState(false);
	}
	final void startQuizDownload() {
		ScanWorkerThread.post(downloadCallback);
	}
	final void startQuizUnzip() {
		ScanWorkerThread.post(unzipCallback);
	}
	final void checkPendingDownloads() {
		// Each row of frame.csv is read as zip name then version. A row is queued when its folder
		// is missing, it is not marked named, no version is stored, or the stored version differs;
		// stored 2 against a row version of 3 queues that row.
		String oldData = QuizRepository.getFrameCsvPath(this);
		// フレームのリストのデータを開く
		File frameData = new File(oldData);
		CsvReader qReader = null;
		if (!frameData.exists()) {
			// 異常処理
			showQuizError();
		}
		else {
			qReader = new CsvReader();
			List values = null;
			try {
				qReader.openFile(frameData.getAbsolutePath());
				values = qReader.readAll();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing, unreadable or empty frame list ends the update as an error.
			if (values == null || values.size() <= 0) {
				// 異常処理
				showQuizError();
			}
			else {
				int length = values.size();
				ArrayList downloads = new ArrayList();
				for (int i = 0; i < length; i++) {
					String[] quiz = (String[]) values.get(i);
					String zipName = quiz[0], version = quiz[1],
							vOld = QuizRepository.getFrameVersion(this, zipName);
					// 3 checks:
					// the extracted folder
					// the named flag in SharedPreferences
					// the version number in SharedPreferences
					if (!QuizRepository.frameExists(this, zipName) ||
							!QuizRepository.isFrameNamed(this, zipName) ||
							vOld == null || !vOld.equals(version)) {
						downloads.add(quiz);
					}
				}

				// No row needs fetching, so the update is already complete.
				if (downloads.size() == 0) {
					showQuizReady();
				}
				else {
					downloadQuizFiles(downloads, 0);
				}
			} // END IF values.size
		}
	}
	final boolean isTutorialDone() {
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(BaseHelpActivity.getTutorialPrefKey(ScreenType.quizTutorial), false);
	}

	@Override
	public void goBack() {
		// Back does nothing while an update has been scheduled and not yet reset.
		if (!tutorialShown) {
			super.goBack();
		}
	}

    public void copyFile(File source, File destination) throws IOException {
    	FileInputStream fileInputStream = new FileInputStream(source);
    	FileOutputStream fileOutputStream = new FileOutputStream(destination);

    	FileChannel readChannel = fileInputStream.getChannel();
    	FileChannel writeChannel = fileOutputStream.getChannel();

        // Copies the whole file with one transferTo from offset 0; FileOutputStream creates or
        // truncates the destination.
        readChannel.transferTo(0, readChannel.size(), writeChannel);

        fileInputStream.close();
        fileOutputStream.close();
    }

    /**
     * zipファイルを展開するメソッド.
     * @param path zipファイルのパス.
     * @param dir 展開先のパス.
     */
    public boolean unzipToDir(String path, String dir) {
		// Returns false on any read or write error and keeps the zip; on success the zip is
		// deleted and the result is true.
		boolean isRemovable = true;
    	FileInputStream fileInputStream;
    	// 解凍先フォルダを作成
    	File newDir = new File(dir);
    	if (!newDir.exists()) {
    		// mkdir makes only the last folder, so the parent of dir must already exist.
    		newDir.mkdir();
    	}
    	try {
			fileInputStream = new FileInputStream(path);
			ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				File f = new File(zipEntry.getName());
				// Only the base file name of each entry is kept, so folders inside the zip are
				// flattened into dir and entries with the same name overwrite each other.
				String newPath = dir + "/" + f.getName();
				// Only .png and .jpg entries pass through BitmapLoader.encryptBytes, one 1024-byte
				// chunk at a time, before being written.
				boolean crypto = newPath.endsWith(".png") || newPath.endsWith(".jpg");

				BufferedOutputStream bufOutStream = new BufferedOutputStream(new FileOutputStream(newPath));
				byte[] buffer = new byte[1024];

				int size = 0;
				while ((size = zipInputStream.read(buffer)) != -1) {
					if (crypto) {
						// Encrypt the bytes read from the ZIP file.
						BitmapLoader.encryptBytes(buffer);
					}
					bufOutStream.write(buffer, 0, size);
				}
				bufOutStream.flush();
				bufOutStream.close();
			}
			zipInputStream.closeEntry();
			zipInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    	// 解凍に成功したら zip は削除
    	File zip = new File(path);
    	if (zip.exists()) {
    		zip.delete();
    	}
    	return isRemovable;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker tracker = AnalyticsTracker.create(this);
		tracker.trackScreen("/\u30af\u30a4\u30ba\u30c8\u30c3\u30d7");
		bringCurtainOnTopOf(findViewById(R.id.background));
		setHelpScreen(ScreenType.quizTop);
		// quiz_update defaults to true, so a launch without the extra still runs an update.
		hasUpdate = getIntent().getBooleanExtra("quiz_update", true);
		handler = new Handler();

		tutorialShown = false;

		// Start the worker thread when an update is requested.
		if (hasUpdate) {
			updateThread = ScanWorkerThread.acquire(this);
			if (!updateThread.isAlive()) updateThread.start();
		}

		removeTransitionView();
		bindButtons();
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so that progress posts stop once the screen begins pausing.
		isResumed = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		SoundManager.getInstance().playBgmLooped(R.raw.bgm2_001fr, true);

		isPaused = false;
		isResumed = true;

		// The refresh is scheduled once per update; with hasUpdate false, or after scheduling, a
		// resume only refreshes the NEW badges.
		if (hasUpdate && !tutorialShown) {
			// Run the quiz version update after 1.5 seconds.
			handler.postDelayed(new QuizRefreshRunnable(this), 1500);
			tutorialShown = true;
		}
		else {
			launchIntent();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// set image
		ImageView backgroundView = (ImageView) findViewById(R.id.background);
		backgroundView.setImageResource(R.drawable.quiz_title_bg);
		Bitmap bitmap = BitmapLoader.loadBitmapResource(R.drawable.quiz_character, this);
		ImageView background = (ImageView) findViewById(R.id.quiz_chara);
		background.setImageBitmap(bitmap);

		background.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onStop() {
		// Clear the images to free up the memory usage.
		ImageView backgroundView = (ImageView) findViewById(R.id.background);
		backgroundView.setImageDrawable(null);

		ImageView background = (ImageView) findViewById(R.id.quiz_chara);
		background.setImageDrawable(null);

		super.onStop();
	}
}
