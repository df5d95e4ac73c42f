/*
 * Shows the ranking screen. onCreate logs a page view, reuses the shared background, sets the
 * seira image and reads up to rankImageIds.length entries from RankingDatabase into a
 * RankingAdapter on the list view. The database is opened and closed inside onCreate, so the list
 * is read once per creation. onResume restarts the looped BGM.
 */
package com.norvitra.aktmvm.ppLesson;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.database.RankingDatabase;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.util.ArrayList;

/**
 * ピッチランキング。
 */
public class PerfectPitchRankingActivity extends BaseActivity{

	private ListView rankingList;

	public PerfectPitchRankingActivity(){
		super(ResourceIds.slot35);
	}

	/**
	 * 順位ごとのランクのイメージ。 表示件数もこの数になる。
	 */
	static final int[] rankImageIds = new int[]{
		R.drawable.pitchlesson_ranking_rank1,
		R.drawable.pitchlesson_ranking_rank2,
		R.drawable.pitchlesson_ranking_rank3,
		R.drawable.pitchlesson_ranking_rank4,
		R.drawable.pitchlesson_ranking_rank5,
		R.drawable.pitchlesson_ranking_rank6};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance(this).trackPageView("絶対音感ランキング");
		hideHelpButton();
		bringCurtainOnTopOf(findViewById(R.id.background));

		((ImageView) findViewById(R.id.background)).setImageBitmap(PerfectPitchLevelActivity.loadBackground(this));

		ImageView seira = (ImageView) findViewById(R.id.seira);
		seira.setImageBitmap(BitmapLoader.loadBitmapResource(R.drawable.pitchlesson_ranking_juri, this));

		RankingDatabase rankDB = new RankingDatabase(this);
		// open must come before getRanking, and the database is closed right after the read.
		rankDB.open();
		ArrayList rankings = rankDB.getRanking(rankImageIds.length);
		rankDB.closeDatabase();

		rankingList = (ListView) findViewById(R.id.listview);
		rankingList.setAdapter(new RankingAdapter(this,rankings));
	}

	@Override
	public void onResume(){
		super.onResume();
		SoundManager.getInstance().playBgmLooped(R.raw.bgm003roop,true);
	}
}
