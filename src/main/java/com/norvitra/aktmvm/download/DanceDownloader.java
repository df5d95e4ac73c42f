/*
 * Downloads a queue of music-pack zip files one at a time, unpacks each into its own folder, and
 * checks which packs changed on the server. startDownload checks free space, creates the dance
 * folder and posts a DownloadTask for index 0. Each task posts the next index when it finishes, so
 * pendingFiles, danceDir and the listeners are state shared with the tasks. checkUpdates walks the
 * same list with ModifiedCheckTask. start() must run first so the shared worker thread is alive,
 * and stop() releases it.
 */
package com.norvitra.aktmvm.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.card.ScanWorkerThread;
import com.norvitra.aktmvm.network.ApiRequestFactory;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.StoreTopActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * まとめてDLと解凍処理を行う
 */
public class DanceDownloader {
	/**
	 * Shared instance; stop() sets it back to null so the next getInstance builds a fresh one with
	 * a new ApiRequestFactory.
	 */
	private static DanceDownloader instance = null;

	Context context;
	/**
	 * Zip file names in queue order; tasks look up their entry by index when they run, and both
	 * startDownload and checkUpdates replace the list.
	 */
	ArrayList pendingFiles;
	DownloadListener listener;
	UpdateCheckListener checkListener;
	ArrayList updatedDances;
	ApiRequestFactory downloader;
	private ScanWorkerThread worker;

	/**
	 * Absolute path of the dance folder, set by startDownload; unzipFile, downloadFile and
	 * DownloadTask build their paths on it.
	 */
	String danceDir;
	private boolean running;

	private DanceDownloader(Context context) {
		this.context = context;
		downloader = new ApiRequestFactory(context);
		running = false;
	}

	/**
	 * After the first call the context argument is ignored and the existing instance is returned.
	 */
	public static DanceDownloader getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		instance = new DanceDownloader(context);
		return instance;
	}

	/**
	 * An item whose ordinal has no entry in musicPackFileNames counts as not downloaded. Only
	 * whether the extracted directory exists and holds at least one entry is checked.
	 */
	public static boolean isDownloaded(Context context, StoreItem item) {
		if (item.ordinal() >= StoreTopActivity.musicPackFileNames.length) {
			return false;
		}

		final File rootDir = StorageDirs.getStorageDir(context);
		final String zipFileName = StoreTopActivity.musicPackFileNames[item.ordinal()];
		// strip the ".zip" extension to get the extracted directory name
		final String zipDirName = zipFileName.substring(0,
				zipFileName.length() - 4);
		// For a pack file "a.zip" this yields <storage root>/dance/a, the folder unzipFile
		// extracts into.
		final String abPath = new StringBuilder(rootDir.getAbsolutePath())
				.append("/").append("dance").append("/")
				.append(zipDirName).toString();

		final String[] entries = new File(abPath).list();
		return (entries != null && entries.length > 0);
	}

	/**
	 * Free space in whole megabytes: available blocks times block size, divided by 1,048,576 and
	 * truncated; for example 25,600 free blocks of 4,096 bytes give 100.
	 */
	@SuppressLint("NewApi")
	public static int getFreeSpaceMb(Context context) {
		final File rootDir = StorageDirs.getStorageDir(context);
		StatFs fs = new StatFs(rootDir.getAbsolutePath());
		long free;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			free = fs.getAvailableBlocksLong()
					* fs.getBlockSizeLong() / (1024 * 1024);
		}
		else {
			// The int block count is widened to long before multiplying so a large volume cannot
			// overflow the product.
			free = (long) fs.getAvailableBlocks()
					* fs.getBlockSize() / (1024 * 1024);
		}
		return (int)free;
	}

	@SuppressLint("NewApi")
	public static int getDcimFreeSpaceMb(Context context) {
		final File rootDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (rootDir == null) {
			return 0;
		}

		StatFs fs = new StatFs(rootDir.getAbsolutePath());
		long free;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			free = fs.getAvailableBlocksLong()
					* fs.getBlockSizeLong() / (1024 * 1024);
		}
		else {
			free = (long) fs.getAvailableBlocks()
					* fs.getBlockSize() / (1024 * 1024);
		}
		return (int)free;
	}

	/**
	 * Does nothing while already running; otherwise takes the shared worker and starts its thread
	 * only if it is not alive yet, since a Thread can be started once.
	 */
	public void start() {
		if (!running) {
			worker = ScanWorkerThread.acquire(context);
			if (!worker.isAlive()) {
				worker.start();
			}

			running = true;
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setCheckListener(UpdateCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public void startDownload(ArrayList pendingFiles) {
		this.pendingFiles = pendingFiles;

		// about 40MB of free space is required per file
		if (getFreeSpaceMb(context) < 40*pendingFiles.size()+1) {
			// A shortfall, for example less than 121 MB for 3 files, reports error 2, distinct
			// from the 0 and 1 that DownloadTask uses.
			if (listener != null) {
				listener.onError(2);
			}
			return;
		}

		final File rootDir = StorageDirs.getStorageDir(context);
		final String danceDirPath = new StringBuilder(rootDir
				.getAbsolutePath())
				.append("/")
				.append("dance")
				.toString();
		File danceDir = new File(danceDirPath);
		if (!danceDir.exists()) {
			danceDir.mkdir();
		}
		this.danceDir = danceDir.getAbsolutePath();

		// An empty list starts nothing and sends no onAllDone.
		if (pendingFiles.size() > 0) {
			downloadFile(0);
		}
	}

	/**
	 * Each item's ordinal must index musicPackFileNames; items are checked one after another
	 * starting at index 0.
	 */
	public void checkUpdates(List dances) {
		pendingFiles = new ArrayList<String>();
		for (int i = 0; i < dances.size(); ++i) {
			StoreItem item = (StoreItem)dances.get(i);
			pendingFiles.add(StoreTopActivity.musicPackFileNames[item.ordinal()]);
		}

		if (dances.size() > 0) {
			updatedDances = new ArrayList<StoreItem>();
			checkModified(0);
		}
		else {
			// With no items the listener gets the empty input list and updatedDances is left as
			// before.
			if (checkListener != null) {
				checkListener.onCheckComplete(dances);
			}
		}
	}

	/**
	 * Extracts danceDir/<name>.zip into danceDir/<name>, reporting progress to the listener, then
	 * deletes the zip; returns false on any I/O failure, leaving the zip in place.
	 */
	public boolean unzipFile(int index) {
		final String zipFileName = (String)pendingFiles.get(index);
		final String zipFileAPath = new StringBuilder(danceDir)
				.append("/")
				.append(zipFileName)
				.toString();

		final String zipDirName = zipFileName.substring(0,
				zipFileName.length() - 4);
		final String zipDirAPath = new StringBuilder(danceDir)
				.append("/")
				.append(zipDirName)
				.toString();

		File zipDirFile = new File(zipDirAPath);
		if (!zipDirFile.exists()) {
			zipDirFile.mkdir();
		}

		try {
			final File zipFile = new File(zipFileAPath);
			// Progress compares decompressed bytes with the compressed file size, so it is clamped
			// to 100; for example 5,000,000 bytes read of a 10,000,000-byte zip reports 50.
			final long zipLength = zipFile.length();
			long readSize = 0;
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFileAPath));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			while ((ze = zis.getNextEntry()) != null) {
				// entries are flattened into the target directory
				File fileFullName = new File(ze.getName());
				final String fileName = new StringBuilder(zipDirAPath)
						.append("/")
						.append(fileFullName.getName())
						.toString();

				BufferedOutputStream fos = new BufferedOutputStream(
						new FileOutputStream(fileName));
				int notifyCount = 0;
				while ((count = zis.read(buffer)) != -1) {
					fos.write(buffer, 0, count);

					readSize += count;
					// report progress every 300 reads
					if (++notifyCount == 300) {
						if (readSize >= zipLength) {
							readSize = zipLength;
						}
						// This call has no null check, unlike the other listener calls, so a
						// listener must be set before extraction runs.
						listener.onExtractProgress(index, (int)(readSize*100/zipLength));
						notifyCount = 0;
					}
				}
				fos.flush();
				fos.close();
			}
			zis.closeEntry();
			zis.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		final File zipFileToDelete = new File(zipFileAPath);
		if (zipFileToDelete.exists()) {
			zipFileToDelete.delete();
		}

		return true;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * True once start() ran and the worker's looper takes work; ScanWorkerThread.post drops work
	 * before that.
	 */
	public boolean isReady() {
		return worker != null && worker.isReady();
	}

	/**
	 * running is cleared only when release() returns true, and then the thread is joined, unless
	 * this runs on the worker itself, which cannot wait for its own end. The singleton is dropped
	 * either way.
	 */
	public void stop() {
		if (running) {
			if (worker.release()) {
				running = false;
				if (Thread.currentThread() != worker) {
					try {
						worker.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			instance = null;
		}
	}

	/**
	 * Creates the target folder ahead of time, then queues a DownloadTask on the worker; the task
	 * itself chains to the next index.
	 */
	void downloadFile(int index) {
		final String zipFileName = (String)pendingFiles.get(index);

		final String zipDirPath = new StringBuilder(danceDir)
				.append("/")
				.append(zipFileName.substring(0,
						zipFileName.length() - 4))
				.toString();

		File zipDir = new File(zipDirPath);
		if (!zipDir.exists()) {
			zipDir.mkdir();
		}

		DownloadTask task = new DownloadTask(this, index, zipFileName);
		ScanWorkerThread.post(task);
	}

	/**
	 * Queues the check for one index; ModifiedCheckTask calls this again with index+1 until the
	 * list ends.
	 */
	void checkModified(int index) {
		final String zipFileName = (String)pendingFiles.get(index);

		ModifiedCheckTask task = new ModifiedCheckTask(this, index, zipFileName);
		ScanWorkerThread.post(task);
	}
}
