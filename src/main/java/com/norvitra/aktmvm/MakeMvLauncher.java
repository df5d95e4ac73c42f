/*
 * Deferred task that starts the movie-making screen for one profile, movie id and date;
 * MainActivity receives the outcome under request code 200.
 */
package com.norvitra.aktmvm;

import android.content.Intent;

import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.mvrec.MVMakeingActivity;

import java.sql.Date;

class MakeMvLauncher implements Runnable {		
		final MainActivity activity;

		private final Date date;

		private final IntPair profile;

		private final int mvId;

		MakeMvLauncher(final MainActivity mainActivity, IntPair profile, int mvId, Date date) {
			this.activity = mainActivity;
			this.profile = profile;
			this.mvId = mvId;
			this.date = date;
		}

		public void run() {
			Intent intent = new Intent(this.activity, MVMakeingActivity.class);
			intent.putExtra("KEY_PROFILE", this.profile);
                        intent.putExtra("KEY_MV_ID", this.mvId);
                        intent.putExtra("KEY_DATE", this.date);
			// Suppresses the window transition animation, so the new screen appears without one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.activity.startActivityForResult(intent, 200);
		}
	}
