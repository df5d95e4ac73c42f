/*
 * List screen of saved recordings. onCreate wires the two tab listeners and keeps only purchased
 * movie entries. It then loads records from the SoundManager data cache, keeps those whose video
 * and thumbnail files exist, and shows them through a GridRowAdapter. Deletion is a chain:
 * confirmDelete asks first, and DeleteConfirmListener starts DeleteMvTask and the progress dialog.
 * DeleteFinishedListener then calls reloadList and scheduleDeleteResult, and DeleteDoneRunnable
 * closes the dialog. The tab listeners set currentTab and call launchIntent or
 * finishWithTransition to swap the list's adapter.
 */
package com.norvitra.aktmvm.mvList;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.dance.DanceLessonTopActivity;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.store.StoreItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMvListActivity extends BaseActivity {
	/**
	 * Set by updateOverflow: true when the space left below the list is smaller than the
	 * model_album_button_height dimension.
	 */
	boolean hasOverflow;
	/**
	 * Raw list of HashMap entries from MusicUtils.getMovieListItems. removeTransitionView replaces
	 * it with only the purchased entries.
	 */
	ArrayList mvItems;

	/**
	 * 0 for the first tab and 1 for the second. The tab listeners compare against it to ignore
	 * repeat taps.
	 */
	int currentTab = 0;


	boolean pendingDelete = false;


	public MyMvListActivity() {
		super(ResourceIds.slot4);
	}

	private void updateOverflow(ListAdapter adapter) {
		Resources r = getResources();
		int height =  (int)r.getDimension(R.dimen.model_album_button_height);
		int videoListMargin = computeListHeight(adapter);
		// Example: if computeListHeight returns 40 and the dimension is 120, hasOverflow becomes
		// true. A negative remainder also counts as overflow.
		if ( height > videoListMargin ) {
			hasOverflow = true;
		} else {
			hasOverflow = false;
		}
	}

	/**
	 * Package-level static entry points that forward to the private methods, so other classes in
	 * the package can reach them.
	 */
	static void updateOverflow(MyMvListActivity activity, ListAdapter adapter) {
		activity.updateOverflow(adapter);
	}

	static int calcFooterHeight(MyMvListActivity activity, ListAdapter adapter) {
		return activity.computeListHeight(adapter);
	}

	static void confirmDelete(MyMvListActivity activity, MvItem mv) {
		activity.confirmDelete(mv);
	}

	// リストに表示されているMVの削除が押されたときに呼び出される
	private void confirmDelete(MvItem mv) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle("確認");
		builder.setMessage("この動画を削除しますか？");
		// Only "yes" carries a listener. "No" closes the dialog without deleting.
		builder.addButton("はい", 0, new DeleteConfirmListener(this,mv));
		builder.addButton("いいえ", 1, null);
		builder.show();
	}

	/**
	 * showDeletingDialog builds and shows it only while this field is null. DeleteDoneRunnable
	 * dismisses it but leaves the field set.
	 */
	ProgressDialog deleteProgress;
	/**
	 * Adapter of the first tab. reloadList replaces it, and finishWithTransition shows it again
	 * after a tab switch.
	 */
	MyMvListAdapter adapter = null;

	/**
	 * Keeps, in the original order, only records whose video file and thumbnail file both exist in
	 * the storage directory. An empty input gives an empty array.
	 */
	private MvItem[] filterExisting(MvItem[] input) {
		List<MvItem> list = new ArrayList<MvItem>();

		File dir = StorageDirs.getStorageDir(getApplicationContext());
		for ( MvItem mv : input ) {
			File file = new File(dir, mv.videoFileName);
			File musicPackFile = new File(dir, mv.thumbnailFileName);
			if ( file.exists() && musicPackFile.exists() ) {
				list.add(mv);
			}
		}
		// ResultをMvItemにキャスト
		MvItem[] ret = new MvItem[0];
		// toArray allocates a correctly typed array of the list's size, because the given one has
		// length zero.
		ret = list.toArray(ret);
		return ret;
	}


	/**
	 * MVリストの下に大きい枠が残っているかどうかを計算する
	 * @param adapter
	 * @return
	 */
	private int computeListHeight(ListAdapter adapter) {
		Rect r = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		// The difference between the visible frame's top and the content view's top is taken as
		// the status bar height.
		int statusBarHeight = r.top - window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		int itemHeight = (int) getResources().getDimension(R.dimen.video_list_card_Height);
		int itemCount = adapter.getCount();
		// Two cards per row, rounded up: 5 items give (4 / 2) + 1 = 3 rows. 0 items give (-1 / 2)
		// + 1 = 1 row, because integer division truncates toward zero.
		int rowCount =  ((itemCount -1) / 2) +1;
		int padding = (int) (getResources().getDimension(R.dimen.no_comment_margin_top_scroll)
				+ getResources().getDimension(R.dimen.my_video_list_tab_total_height)
				+ getResources().getDimension(R.dimen.my_video_list_grid_margin_top) + getResources().getDimension(R.dimen.my_video_list_empty_cell_height));
		// Visible height minus the ad view, status bar, fixed paddings and all rows. The result is
		// negative when the rows need more space than the screen has.
		int shownHeight =  r.height()  - (int) getResources().getDimension(R.dimen.ad_view_height)
				- statusBarHeight
				- padding
				- (rowCount * itemHeight);
		return shownHeight;
	}

	private void removeTransitionView() {

		mvItems = MusicUtils.getMovieListItems(this);
		ArrayList nekoItems = new ArrayList();
		for ( int i = 0; i < mvItems.size(); i++) {
			// Entry i is checked against the StoreItem at ordinal i, so the movie list's order
			// decides which purchase each entry depends on.
			StoreItem item  = MvStoreLookup.storeItemAt(i);
			boolean isPurchased = item.isPurchased(this);
			//課金済みMVのみ表示する
			HashMap map = (HashMap)mvItems.get(i);
			if ( isPurchased ) {
				nekoItems.add(map);
			}
		}
		mvItems = nekoItems;
	}


	final void launchIntent() {
		// This local adapter hides the field of the same name, so the first tab's adapter is kept
		// for finishWithTransition.
		MyMvListAdapter2 adapter = new MyMvListAdapter2(this);
		updateOverflow(adapter);
		// The second tab always uses the false flag, whether or not its adapter has items.
		GridRowAdapter rowAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, false);
		listView.setAdapter(rowAdapter);


	}

	final void finishWithTransition() {
			updateOverflow(adapter);
			// Uses the same flag choice as onCreate: false when the list is empty, true otherwise.
			if ( adapter.getCount() == 0 ) {
				GridRowAdapter rowAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, false);
				listView.setAdapter(rowAdapter);
			} else {
				GridRowAdapter rowAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, true);
				listView.setAdapter(rowAdapter);
			}

	}



	private void onTransitionDone() {
			// Tabの場合の対策 同じタブが押された時はページ遷移しない
			ImageView myVideoTab = (ImageView) findViewById(R.id.tab_my_video);
			ImageView exampleVideoTab = (ImageView) findViewById(R.id.tab_example_video);
			ImageView side1Tab = (ImageView) findViewById(R.id.tab_side1);
			ImageView side2Tab = (ImageView) findViewById(R.id.tab_side2);
			// Each listener receives all four tab views, so it can switch both tab images and both
			// dividers together.
			myVideoTab.setOnClickListener(new MyVideoTabClickListener(this , myVideoTab , exampleVideoTab, side1Tab, side2Tab));
			exampleVideoTab.setOnClickListener(new ExampleVideoTabClickListener(this, myVideoTab, exampleVideoTab, side1Tab, side2Tab));

	}

	private ListView listView;

	final void reloadList() {
		// Does nothing unless both the list view and the adapter exist. Otherwise it detaches the
		// old adapter before building a new one.
		if ( listView != null && adapter != null ) {
			listView.setAdapter(null);
			adapter = null;
		} else {
			return;
		}
		// Reads the cache again after DeleteMvTask removed the record, then drops entries whose
		// files are missing.
		MvItem[] mvResults = SoundManager.getInstance()
				.getDataCache(this).databaseExists();
		mvResults = filterExisting(mvResults);
		adapter = new MyMvListAdapter(this, mvResults);
		// Always uses the true flag here, even when the deletion left the list empty.
		GridRowAdapter rowAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, true);
		listView.setAdapter(rowAdapter);
	}

	final void scheduleDeleteResult() {
		// The Handler binds to the calling thread's looper. This is called from onPostExecute, so
		// DeleteDoneRunnable also runs on the UI thread, 500 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new DeleteDoneRunnable(this), 500);
	}

	final void showDeletingDialog() {
		if ( deleteProgress == null ) {
			deleteProgress = new ProgressDialog(this);
			// Not cancelable, so the dialog stays up until DeleteDoneRunnable dismisses it.
			deleteProgress.setCancelable(false);
			deleteProgress.setMessage("削除中...");
			deleteProgress.show();
		}
	}

	@Override
	public void goBack() {
		Intent intent = new Intent(this, DanceLessonTopActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing DanceLessonTopActivity and removes the
		// screens above it, with no animation.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		openScreenAndClose(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHelpScreen(ScreenType.danceLessonMVList);
		// The tab listeners are wired before the list exists. A tab tap reaches listView and
		// adapter only through the activity's fields.
		onTransitionDone();
		removeTransitionView();

		listView = (ListView) this.findViewById(R.id.listview);
		MvItem[] mvResults = SoundManager.getInstance()
				.getDataCache(this).databaseExists();
		mvResults =filterExisting(mvResults);
		adapter = new MyMvListAdapter(this, mvResults);
		//リストの長さが0の場合
		if (adapter.getCount() == 0) {
			// The empty case shows an alert with the no-video message and still sets an adapter,
			// with the false flag.
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.verification).setMessage(R.string.no_video);
			builder.show();
			GridRowAdapter gridAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, false);
			listView.setAdapter(gridAdapter);
		} else {
			GridRowAdapter gridAdapter = new GridRowAdapter(MyMvListActivity.this, adapter, true);
			listView.setAdapter(gridAdapter);	// リストの設定
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		SoundManager.getInstance()
				.playBgmLooped( R.raw.bgm006fo, true);
		// Reset every time the screen returns to the foreground.
		pendingDelete = false;	// 遷移完了

	}

}
