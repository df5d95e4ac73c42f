/*
 * Card menu screen: it sets up three image buttons and drives a sync of card master data from the
 * server into a local CardDatabase. startSync opens the database and starts the SyncThread, then
 * either dismisses progress or posts a SyncStartTask. The listener and loader objects made here
 * get this activity and call back into its package-private helpers, which compare stored versions
 * with MasterData, insert or update rows and delete rows absent from the downloaded lists. UI
 * steps are posted to a shared Handler, and onBack is ignored while dataLoading or keepAlive is
 * set.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SessionManager;
import com.norvitra.aktmvm.analytics.AnalyticsTracker;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.MessageDialog;
import com.norvitra.aktmvm.base.ScreenTitles;
import com.norvitra.aktmvm.base.UpdateTask;
import com.norvitra.aktmvm.data.DataUtil;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.network.AuthClient;
import com.norvitra.aktmvm.network.NetworkUtil;
import com.norvitra.aktmvm.screen.ScreenIds;
import com.norvitra.aktmvm.security.ImageProtector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardListMenuActivity extends BaseActivity {

	public CardListMenuActivity() {
		super(ScreenIds.CARD_MENU);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.getInstance(this).trackScreen("/カードメニュー");
		configureActionBar(ScreenTitles.cardMenu);
		
		initComponents();
		setupButtons();
		// initComponents must run first because it creates the Handler used here; InitialCheckTask
		// runs once the message loop reaches it, after onCreate returns.
		handler.post(new InitialCheckTask(this));
	}

	private void initComponents() {
		updateMode = getIntent().getBooleanExtra("update", false);
		dataLoading = false;
		handler = new Handler();
		syncThread = SyncThread.create(this);
		dataHelper = new AuthClient(this);
		database = new CardDatabase(this);
		masterData = new MasterData(this);
	}
	
	@Override
	protected void onDestroy() {
		// A sync still loading gets its progress dismissed and a change notice posted before the
		// database is closed; both only queue tasks on the handler.
		if (dataLoading) {
			dismissProgress();
			notifyDataChanged();
		}
		if (database != null) {
			database.close();
			// Nulling the field makes the null checks in the save and remove helpers skip their
			// writes from now on.
			database = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// resumed gates scheduleUpdate, so progress updates are dropped while the screen is
		// paused.
		resumed = false;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SessionManager.getInstance().playBgm(R.raw.bgm004fo, true);
		resumed = true;
		// Clearing keepAlive on each resume lets Back leave the screen again.
		keepAlive = false;
	}
	
	@Override
	public void onBack() {
		// Back does nothing while a sync is loading or keepAlive is set; otherwise the database is
		// closed before leaving.
		if (!dataLoading && !keepAlive) {
			if (database != null) {
				database.close();
				database = null;
			}
			super.onBack();
		}
	}
	
	private void setupButtons() {
		BaseButton card_list_button = (BaseButton) findViewById(R.id.card_list_button);
		// Each button gets its image from ImageProtector using the three resource ids given, and a
		// click listener holding this activity.
		Drawable drawable = ImageProtector.getDrawable(
				R.drawable.modeselect_button_character_01,
				R.id.modeselect_button_character_01,
				R.drawable.card_menu_card_list_button, this);
		card_list_button.setImageDrawable(drawable);
		card_list_button.setOnClickListener(new CardListButtonListener(this));
		
		BaseButton card_scan_button = (BaseButton) findViewById(R.id.card_scan_button);
		drawable = ImageProtector.getDrawable(
				R.drawable.modeselect_button_character_02,
				R.id.modeselect_button_character_02,
				R.drawable.card_menu_card_scan_button, this);
		card_scan_button.setImageDrawable(drawable);
		card_scan_button.setOnClickListener(new CardScanButtonListener(this));
		
		BaseButton update_button = (BaseButton) findViewById(R.id.update_button);
		drawable = ImageProtector.getDrawable(
				R.drawable.modeselect_button_character_03,
				R.id.modeselect_button_character_03,
				R.drawable.card_menu_card_update_button, this);
		update_button.setImageDrawable(drawable);
		update_button.setOnClickListener(new UpdateButtonListener(this));
	}

	/**
	 * Package-private, so the classes of this package can read and change them.
	 */
	Handler handler;
	SyncThread syncThread;
	AuthClient dataHelper;
	CardDatabase database;
	MasterData masterData;
	boolean dataLoading;
	
	boolean enabled = true;
	boolean keepAlive = false;
	private boolean resumed;
	boolean updateMode;
	
	/**
	 * Field initializers run in the constructor, so these listeners exist before onCreate and all
	 * hold this activity.
	 */
	public ResponseListener ioListener = new IoListener(this);

	public ResponseListener tableListener = new TableListener(this);

	public ResponseListener seriesListener = new SeriesListener(this);

	public ResponseListener stepListener = new StepListener(this);

	public ResponseListener cardListener = new CardListener(this);

	public ResponseListener masterListener = new MasterListener(this);

	public ResponseListener progressListener = new ProgressListener(this);

	public ResponseListener downloadListener = new DownloadListener(this);

	public ResponseListener errorListener = new ErrorListener(this);
	UpdateTask updateTask;
	
	private void startSync(boolean flag) {
		// updateMode keeps the caller's value even when the version check below clears flag.
		updateMode = flag;
		startDbThreads();
		// A database below version 2 is raised to 2 and forced into a full sync: with flag true
		// and version 1, flag becomes false and the network is checked.
		if (database.getVersion() < 2) {
			database.setVersion(2);
			flag = false;
		}
		if (flag && !isUpdating()) {
			dismissProgress();
		} else {
			// A full sync needs a connection: offline, alert type 2 is shown and nothing is
			// posted.
			if (!flag && !NetworkUtil.isConnected(this)) {
				showAlert(2);
				dismissProgress();
				return;
			}
			
			handler.post(new SyncStartTask(this));
		}
	}
	
	// Returns 0 when the stored version matches, 1 when the step is missing, 2 when it differs.
	private int compareStepVersion(HashMap map, Cursor cursor) {
		// Finds the stepID and version columns by name, then walks rows until one holds
		// masterData.stepId and compares its version with the map's "version". If either column is
		// absent, 0 is returned.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int columnCount = cursor.getColumnCount();
			int stepId = -1;
			int version = -1;
			for (int i = 0; i < columnCount; i++) {
				if (cursor.getColumnName(i).equals("stepID")) {
					stepId = i;
				} else if (cursor.getColumnName(i).equals("version")) {
					version = i;
				}
			}
			if (stepId != -1 && version != -1) {
				do {
					if (cursor.getString(stepId).equals(masterData.stepId)) {
						String old = (String) map.get("version");
						return cursor.getString(version).equals(old) ? 0 : 2;
					}
				} while (cursor.moveToNext());
				return 1;
			}
			return 0;
		}
		return 1;
	}
	
	/**
	 * The flag is a compareStepVersion result: 1 inserts, any other value updates the row keyed by
	 * masterData.stepId. localIsContentsDone is reset to 0 either way, and a null map or
	 * masterData writes nothing.
	 */
	private void saveStepMap(HashMap map, int flag) {
		if (map != null && masterData != null) {
			map.put("localIsContentsDone", 0);
			if (flag == 1) {
				database.insert("tblStep", map);
			} else {
				database.update("tblStep", "stepID", masterData.stepId, map);
			}
		}
	}
	
	// Returns 0 when the stored version matches, 1 when the series is missing, 2 when it differs.
	final int compareSeriesVersion(HashMap map, Cursor cursor) {
		// Same scan as compareStepVersion on seriesID, but it returns -1 if masterData is null
		// when a row is reached, and 0 when either column is missing.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int columnCount = cursor.getColumnCount();
			int seriesId = -1;
			int version = -1;
			for (int i = 0; i < columnCount; i++) {
				if (cursor.getColumnName(i).equals("seriesID")) {
					seriesId = i;
				} else if (cursor.getColumnName(i).equals("version")) {
					version = i;
				}
			}
			if (seriesId != -1 && version != -1) {
				do {
					if (masterData == null)
						return -1;
					if (cursor.getString(seriesId).equals(masterData.seriesId)) {
						String old = (String) map.get("version");
						return cursor.getString(version).equals(old) ? 0 : 2;
					}
				} while (cursor.moveToNext());
				return 1;
			}
			return 0;
		}
		return 1;
	}
	
	/**
	 * Same insert-or-update choice as saveStepMap on macard_series, without its null checks.
	 */
	public void saveSeriesMap(HashMap map, int flag) {
		map.put("localIsContentsDone", 0);
		if (flag == 1) {
			database.insert("macard_series", map);
		} else {
			database.update("macard_series", "seriesID", masterData.seriesId, map);
		}
	}
	
	/**
	 * Upserts into macard_step keyed by the map's own stepID. A matching row is updated with
	 * localIsNew 1 and localIsContentsDone 0, while a new row is inserted with the map unchanged.
	 * Nothing is written when the cursor lacks a stepID column or masterData is null.
	 */
	public void saveStep(HashMap map, Cursor cursor) {
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int columnCount = cursor.getColumnCount();
			int stepId = -1;
			for (int i = 0; i < columnCount; i++) {
				if (cursor.getColumnName(i).equals("stepID")) {
					stepId = i;
				}
			}
			if (stepId == -1) {
				return;
			}
			String curStepId = (String) map.get("stepID");
			do {
				if (masterData != null) {
					if (cursor.getString(stepId).equals(curStepId)) {
						map.put("localIsNew", 1);
						map.put("localIsContentsDone", 0);
						database.update("macard_step", "stepID", curStepId, map);
						return;
					}
				} else {
					return;
				}
			} while (cursor.moveToNext());
			database.insert("macard_step", map);
		} else {
			database.insert("macard_step", map);
		}
	}
	
	/**
	 * Stamps the map with the current masterData.stepId, then updates the tblCard row with the
	 * same cardID or inserts one. A cursor with rows but no cardID column writes nothing.
	 */
	final void saveCard(HashMap map, Cursor cursor) {
		if (database != null) {
			if (map != null) {
				if (cursor != null) {
					map.put("stepID", masterData.stepId);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						int curCardId = -1;
						int columnCount = cursor.getColumnCount();
						for (int i = 0; i < columnCount; i++) {
							if (cursor.getColumnName(i).equals("cardID")) {
								curCardId = i;
							}
						}
						if (curCardId != -1) {
							String curCardId2 = (String) map.get("cardID");
							do {
								if (cursor.getString(curCardId).equals(
										curCardId2)) {
									database.update("tblCard", "cardID",
											curCardId2, map);
									return;
								}
							} while (cursor.moveToNext());
							database.insert("tblCard", map);
						}
					} else {
						database.insert("tblCard", map);
					}
				}
			}
		}
	}

	/**
	 * Deletes each local series whose seriesID is not in the list DataUtil.extractValues builds
	 * from masterData.series, and its macard_step rows too. Example: local rows A, B and C with a
	 * list holding A and C removes B from both tables.
	 */
	public void saveSeries(Cursor cursor) {
		if (cursor != null) {
			if (masterData != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ArrayList seriesIds = DataUtil.extractValues(masterData.series, "seriesID");
					int columnCount = cursor.getColumnCount();
					int curSeriesId = -1;
					for (int i = 0; i < columnCount; i++) {
						if (cursor.getColumnName(i).equals("seriesID")) {
							curSeriesId = i;
						}
					}
					if (curSeriesId != -1) {
						do {
							if (masterData != null) {
								if (!seriesIds.contains(cursor.getString(curSeriesId))) {
									database.delete("macard_series", "seriesID",
											cursor.getString(curSeriesId));
									database.delete("macard_step", "seriesID",
											cursor.getString(curSeriesId));
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
				}
			}
		}
	}
	
	/**
	 * Deletes macard_step rows whose stepID is missing from the list built from
	 * masterData.seriesSteps; macard_series is not touched.
	 */
	public void removeStaleSeries(Cursor cursor) {
		if (masterData != null) {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ArrayList stepIds = DataUtil.extractValues(masterData.seriesSteps, "stepID");
					int columnCount = cursor.getColumnCount();
					int curStepId = -1;
					for (int i = 0; i < columnCount; i++) {
						if (cursor.getColumnName(i).equals("stepID")) {
							curStepId = i;
						}
					}
					if (curStepId != -1) {
						do {
							if (masterData != null) {
								if (!stepIds.contains(cursor.getString(curStepId))) {
									database.delete("macard_step", "stepID",
											cursor.getString(curStepId));
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
				}
			}
		}
	}
	
	/**
	 * Deletes tblStep rows whose stepID is missing from masterData.steps, together with their
	 * tblCard rows, and returns at the next stale row if the database has been nulled.
	 */
	private void removeStaleSteps(Cursor cursor) {
		if (database != null) {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ArrayList stepIds = DataUtil.extractValues(masterData.steps, "stepID");
					int columnCount = cursor.getColumnCount();
					int curStepId = -1;
					for (int i = 0; i < columnCount; i++) {
						if (cursor.getColumnName(i).equals("stepID")) {
							curStepId = i;
						}
					}
					if (curStepId != -1) {
						do {
							if (!stepIds.contains(cursor.getString(curStepId))) {
								if (database == null) {
									return;
								}
								database.delete("tblStep", "stepID",
										cursor.getString(curStepId));
								database.delete("tblCard", "stepID",
										cursor.getString(curStepId));
							}
						} while (cursor.moveToNext());
					}
				}
			}
		}
	}
	
	/**
	 * Deletes tblCard rows whose cardID is missing from masterData.cards, and stops scanning once
	 * the database field is null.
	 */
	private void removeStaleCards(Cursor cursor) {
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ArrayList cardIds = DataUtil.extractValues(masterData.cards, "cardID");
				int columnCount = cursor.getColumnCount();
				int curCardId = -1;
				for (int i = 0; i < columnCount; i++) {
					if (cursor.getColumnName(i).equals("cardID")) {
						curCardId = i;
					}
				}
				if (curCardId != -1) {
					do {
						if (database != null) {
							if (!cardIds.contains(cursor.getString(curCardId))) {
								database.delete("tblCard", "cardID",
										cursor.getString(curCardId));
							}
						} else {
							break;
						}
					} while (cursor.moveToNext());
				}
			}
		}
	}
	
	/**
	 * Compares the macard_master version with masterData.cardMasterVersion; it is false when
	 * masterData is null.
	 */
	public boolean isMasterVersionCurrent() {
		if (masterData == null) {
			return false;
		} else {
			return ((String) database.getRecord("macard_master").get("version"))
					.equals(masterData.cardMasterVersion);
		}
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for a non-numeric dbVersion, and nothing here
	 * catches it.
	 */
	private void saveMasterVersion() {
		database.updateMaster(masterData.masterTable, masterData.cardMasterVersion,
				Integer.valueOf(masterData.dbVersion).intValue());
	}
	
	/**
	 * Stores masterVersion, the value isMasterUpToDate later compares against tblMaster.
	 */
	final void updateMasterVersion() {
		if (database != null) {
			database.setMasterVersion(masterData.masterVersion);
		}
	}
	
	/**
	 * Each factory passes this activity plus its arguments to a loader, but the constructor order
	 * can differ from the parameter order: createMasterCardLoader passes downloadId before the
	 * cursor.
	 */
	public ResponseListener createMasterLoader(Cursor cursor, int downloadId, int totalPages, int totalBytes, int downloadedBytes) {
		return new MasterLoader(this, cursor, downloadId, totalPages, totalBytes, downloadedBytes);
	}
	
	public ResponseListener createMasterCardLoader(Cursor cursor, int downloadId, int downloadedBytes) {
		return new MasterCardLoader(this, downloadId, cursor, downloadedBytes);
	}
	
	public ResponseListener createSeriesLoader(Cursor cursor, int totalPages, int totalBytes, int downloadedBytes, int downloadId) {
		return new SeriesLoader(this, cursor, totalPages, totalBytes, downloadedBytes, downloadId);
	}
	
	public ResponseListener createStepLoader(Cursor cursor, int downloadId, int downloadedBytes) {
		return new StepLoader(this, downloadId, cursor, downloadedBytes);
	}
	
	public ResponseListener createCardLoader(Cursor cursor, int downloadId, int downloadedBytes) {
		return new CardLoader(this, cursor, downloadId, downloadedBytes);
	}
	
	public ResponseListener createDownloadLoader(Cursor cursor, int totalBytes, int downloadedBytes) {
		return new DownloadLoader(this, totalBytes, downloadedBytes, cursor);
	}
	
	public ResponseListener createProgressLoader(Cursor cursor, int totalBytes, int downloadedBytes, int totalPages, int downloadedPages) {
		return new ProgressLoader(this, cursor, totalBytes, downloadedBytes, totalPages, downloadedPages);
	}
	
	/**
	 * Writes masterData.stepValues into the current step's tblStep row; updateStepStatus below
	 * writes stepStatusValues the same way.
	 */
	final void updateStepTable() {
		if (database != null) {
			database.update("tblStep", "stepID", masterData.stepId,
					masterData.stepValues);
		}
	}
	
	final void updateStepStatus() {
		if (database != null) {
			database.update("tblStep", "stepID", masterData.stepId,
					masterData.stepStatusValues);
		}
	}

	/**
	 * The Handler was built in onCreate on the main thread, so these posts let other threads queue
	 * UI work safely there.
	 */
	final void dismissProgress() {
		handler.post(new DismissProgressTask(this));
	}
	
	final void postNextTask() {
		handler.post(new NextTask(this));
	}
	
	final void resetStep() {
		masterData.reset();
		finishUpdate();
	}

	/**
	 * The posted FinishUpdateTask and dismissal run after this method returns, so they run once
	 * database.close() has already happened.
	 */
	final void finishUpdate() {
		handler.post(new FinishUpdateTask(this));
		dismissProgress();
		database.close();
		if (updateTask != null) {
			notifyDataChanged();
		}
	}

	/**
	 * Progress 100 is shown only when updateTask is set and the screen is resumed.
	 */
	final void onSyncComplete() {
		dismissProgress();
		if (updateTask != null) {
			scheduleUpdate(100);
			notifyDataChanged();
		}
	}
	
	/**
	 * The isUpdating column is read as an Integer, where 1 means an update is in progress.
	 */
	final boolean isUpdating() {
		Map map = database.getRecord("macard_master");
		return ((Integer) map.get("isUpdating")).intValue() == 1;
	}
	
	/**
	 * Types 0 to 5 choose title and message: new app needed, new database needed, no connection,
	 * maintenance, updated, up to date. Any other value shows the dialog without them, and
	 * AlertButtonListener gets the type so OK can act on it.
	 */
	private void showAlert(int alertType) {
		MessageDialog dialog = new MessageDialog(this);
		if (alertType == 0) {
			dialog.setTitle(R.string.alert_card_top_needs_new_app_title)
					.setMessage(R.string.alert_card_top_needs_new_app_message);
		} else if (alertType == 1) {
			dialog.setTitle(R.string.alert_card_top_needs_new_db_title).setMessage(
					R.string.alert_card_top_needs_new_db_message);
		} else if (alertType == 2) {
			dialog.setTitle(R.string.verification).setMessage(R.string.alert_no_connexion);
		} else if (alertType == 3) {
			dialog.setTitle(R.string.verification).setMessage(R.string.alert_in_maintenance);
		} else if (alertType == 4) {
			dialog.setTitle(R.string.verification).setMessage(R.string.alert_has_updated);
		} else if (alertType == 5) {
			dialog.setTitle(R.string.verification).setMessage(R.string.alert_is_up_to_date);
		}
		dialog.setButton(R.string.ok, 0, new AlertButtonListener(this, alertType));
		dialog.show();
	}
	
	final void clearCardData() {
		database.getRecord(masterData.masterTable);
	}
	
	private void notifyDataChanged() {
		handler.post(new NotifyTask(this));
	}
	
	/**
	 * Saves the master table, version and parsed dbVersion, releases masterData, then ends like
	 * onSyncComplete.
	 */
	final void reloadSteps() {
		saveMasterVersion();
		masterData.release();
		dismissProgress();
		if (updateTask != null) {
			scheduleUpdate(100);
			notifyDataChanged();
		}
	}

	private void startDbThreads() {
		// Set first so that onBack is blocked from here on.
		dataLoading = true;
		if (syncThread == null) {
			syncThread = SyncThread.create(this);
		}
		// The thread is started only if not alive; the database is reopened because finishUpdate
		// and onBack close it.
		if (!syncThread.isAlive()) {
			syncThread.start();
		}
		if (!database.isOpen()) {
			database.open();
		}
	}
	
	private void scheduleUpdate(int progress) {
		if (resumed) {
			handler.post(new ProgressUpdateTask(this, progress));
		}
	}
	
	/**
	 * Numeric check: dbVersion "3" with local version 3 is current, with 2 it is not. A
	 * non-numeric dbVersion falls back to comparing the local version's text, so "3a" against 2
	 * compares "2" with "3a" and gives false.
	 */
	final boolean isVersionCurrent() {
		boolean isCurrent;
		try {
			isCurrent = Integer.parseInt(masterData.dbVersion) <= database
					.getVersion();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			isCurrent = Integer.toString(database.getVersion())
					.equals(masterData.dbVersion);
		}
		return isCurrent;
	}
	
	/**
	 * Checks tblMaster against masterData.masterVersion, unlike isMasterVersionCurrent, which
	 * checks macard_master against cardMasterVersion.
	 */
	final boolean isMasterUpToDate() {
		Map map = database.getRecord("tblMaster");
		return ((String) map.get("version")).equals(masterData.masterVersion);
	}
}
