/*
 * Deletes one saved record on a background thread: it removes the record's video and thumbnail
 * files from the storage directory, then removes the record from the SoundManager data cache.
 * Afterwards, on the UI thread, onPostExecute calls the DeleteCallback set through setListener.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Context;
import android.os.AsyncTask;

import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;

import java.io.File;

public class DeleteMvTask extends AsyncTask<MvItem, Void ,Boolean> {
	private Context context;
	public DeleteMvTask(Context c) {
		context = c;
	}
	protected Boolean doInBackground(MvItem... myVideo) {
		boolean ret = true;

		MvItem[] mvs = myVideo;
		if (mvs == null) {
			return false;
		}
		// Only the first argument given to execute is deleted; any further records are ignored.
		MvItem mv = mvs[0];
		if ( mv == null ) {
			return false;
		}
		File dir = StorageDirs.getStorageDir(context.getApplicationContext());
		File file = new File(dir, mv.videoFileName);
		// A file that is already gone is skipped. The result of delete is not examined, so ret
		// stays true whenever a record is given.
		if ( file.exists() ) {
			file.delete();
		}
		file = new File(dir, mv.thumbnailFileName);
		if ( file.exists() ) {
			file.delete();
		}

		// 現在のキャッシュのデータから削除
		SoundManager.getInstance().getDataCache(context).delete(mv);

		return ret;
	}
	// CAUTION! Invoked by UI THREAD
	private DeleteCallback listener = null;

	public void setListener(DeleteCallback l) {
		listener = l;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The callback runs for both true and false results. With no listener set, completion goes
		// unreported.
		if ( listener != null ) {
			listener.onDeleted();
		}
	}
}
