/*
 * Shows card series as a row of tab buttons and each series' steps as a grid of cards, drawn from
 * a local CardDatabase that it keeps in step with server data. The constructor builds nine
 * CardTaskBase callbacks, each holding this activity; onCreate sets up shared state and posts a
 * DeferredLoadRunnable. checkVersionAndLoad then either draws from local data, shows a
 * no-connection alert, or posts a WaitForLoaderRunnable. The sync helpers compare cursor rows
 * against lists and keys held in masterInfo, then insert, update or delete rows in tblStep,
 * tblCard, macard_series and macard_step. UI work goes through the shared Handler, and
 * launchIntent and buildCardGrid redraw the tabs and grid for selectedTab.
 */
package com.norvitra.aktmvm.card;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.BaseButton;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.base.ScreenType;
import com.norvitra.aktmvm.base.SeType;
import com.norvitra.aktmvm.database.CardDatabase;
import com.norvitra.aktmvm.music.CardFileHelper;
import com.norvitra.aktmvm.music.MapListUtils;
import com.norvitra.aktmvm.network.ApiRequestFactory;
import com.norvitra.aktmvm.network.NetworkUtils;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CardListTopActivity extends BaseActivity {

    /**
     * Index of the current tab. It indexes seriesIds and both tab bitmap lists, so it must stay
     * below their size whenever buildCardGrid or launchIntent runs.
     */
    int selectedTab = 0;
    /**
     * While true, goBack neither closes the database nor leaves the screen; onResume clears it.
     */
    boolean keepDatabase = false;

    /**
     * The progress-related posts in restartLoading, showCardList and showDownloadedCards are made
     * only when this is non-null.
     */
    ProgressOverlay loader;
    CardDatabase database;
    /**
     * Filled by launchIntent with one button per tab, in tab order.
     */
    ArrayList tabButtons;
    /**
     * Tab icons filled by removeTransitionView, at the same index as inactiveTabBitmaps and
     * seriesIds; entries may be null when an icon file is missing.
     */
    ArrayList activeTabBitmaps;
    ArrayList inactiveTabBitmaps;
    /**
     * Holds the keys of the record being synced (stepGroupKey, seriesId) and the server lists that
     * the remove and compare methods check rows against.
     */
    CardListState masterInfo;
    boolean online;
    /**
     * Set by startUpdateThread. While true, goBack is ignored, onResume skips the grid rebuild and
     * onDestroy posts the refresh and progress runnables.
     */
    boolean loadingActive;
    ApiRequestFactory networkHelper;
    ScanWorkerThread updateThread;
    /**
     * Toggled by onPause and onResume; postTabSelection drops its post while this is false.
     */
    private boolean resumed;
    /**
     * Created in initState during onCreate, so it is bound to the main thread's looper and every
     * posted runnable runs there.
     */
    Handler handler;
    public CardTaskBase updateCallback;
    public CardTaskBase masterCallback;
    public CardTaskBase seriesCallback;
    public CardTaskBase stepCallback;
    public CardTaskBase cardCallback;
    public CardTaskBase seriesTabCallback;
    public CardTaskBase stepListCallback;
    public CardTaskBase cardListCallback;
    public CardTaskBase cardRefreshCallback;
    /**
     * Series IDs in orderID order, holding only series that have tab icon paths. buildStepList
     * maps a tab index to a series through this list.
     */
    private ArrayList seriesIds;
    /**
     * Frame bitmap decoded once, on the first buildCardGrid, and reused for every card after that.
     */
    private Bitmap seriesCardBackground;

    public CardListTopActivity()
    {
        // Each task callback is created once here, and the whole activity shares it for its
        // lifetime.
        super(ResourceIds.slot18);
        this.updateCallback = new CardListTopLoadCallback(this);
        this.masterCallback = new VersionCheckCallback(this);
        this.seriesCallback = new MasterVersionCheckTask(this);
        this.stepCallback = new StepListLoadTask(this);
        this.cardCallback = new StepPendingCheckTask(this);
        this.seriesTabCallback = new DataVersionCheckTask(this);
        this.stepListCallback = new SeriesListLoadTask(this);
        this.cardListCallback = new SeriesPendingCheckTask(this);
        this.cardRefreshCallback = new StepPendingFinishTask(this);
    }

    /**
     * These static methods forward to the methods they name, for classes that hold only an
     * activity reference.
     */
    static int access$600(CardListTopActivity activity, HashMap map, Cursor cursor) {
        return activity.compareStepVersion(map, cursor);
    }

    static void access$900(CardListTopActivity activity, Cursor cursor) {
        activity.removeStaleStepRecords(cursor);
    }

    static void access$1200(CardListTopActivity activity, HashMap map, int insertMode) {
        activity.saveStepRecord(map, insertMode);
    }

    static void access$1500(CardListTopActivity activity, Cursor cursor) {
        activity.removeStaleCards(cursor);
    }

    static void access$1700(CardListTopActivity activity, boolean online) {
        activity.checkVersionAndLoad(online);
    }

    /**
     * Writes masterInfo.appVersion as the master version, which isMasterVersionCurrent later
     * compares against. It is skipped once goBack or onDestroy has nulled the database.
     */
    final void saveMasterVersion() {
        if(this.database != null) {
            this.database.updateMasterVersion(this.masterInfo.appVersion);
        }

    }

    /**
     * Calls clearStepTable on masterInfo, then restarts loading through restartLoading.
     */
    final void resetSteps() {
        this.masterInfo.clearStepTable();
        this.restartLoading();
    }

    /**
     * When called on the handler's thread, the two posted runnables run only after this method
     * returns, so they find the database already closed.
     */
    final void restartLoading() {
        this.handler.post(new ApplyState2Runnable(this));
        this.postUiRefresh();
        this.database.closeDatabase();
        if(this.loader != null) {
            this.postShowProgress();
        }

    }

    /**
     * Redraws the tab strip before the grid, because launchIntent rebuilds seriesIds and
     * buildCardGrid reads it through buildStepList.
     */
    final void showCardList() {
        this.postUiRefresh();
        if(this.loader != null) {
            this.postTabSelection(100);
            this.postShowProgress();
        }
        this.findViewById(R.id.webview).setVisibility(View.VISIBLE);
        this.launchIntent();
        this.buildCardGrid(this.selectedTab);
    }

    /**
     * Differs from showCardList only in that it first writes the downloaded count, data version
     * and series number to the master row, then clears masterInfo's series data. A
     * selectedSeriesId that is not numeric makes updateMasterVersion throw before anything is
     * redrawn.
     */
    final void showDownloadedCards() {
        this.updateMasterVersion();
        this.masterInfo.clearSeriesData();
        this.postUiRefresh();
        if(this.loader != null) {
            this.postTabSelection(100);
            this.postShowProgress();
        }
        this.findViewById(R.id.webview).setVisibility(0);
        this.launchIntent();
        this.buildCardGrid(this.selectedTab);
    }

    /**
     * Loads a bundled asset page with a transparent background; FaqLinkWebViewClient handles link
     * navigation inside the view.
     */
    private void setupNoteWebView() {
        WebView noteView = (WebView)this.findViewById(R.id.webview);
        noteView.loadUrl("file:///android_asset/cardTopNote.html");
        noteView.setBackgroundColor(0);
        noteView.setWebViewClient(new FaqLinkWebViewClient(this));
    }

    /**
     * Example: isOnline true and stored version 1 sets the version to 2 and useLocalData to false,
     * so the method posts WaitForLoaderRunnable when a network is available and shows alert 2 when
     * none is. Example: isOnline true, version 2 or higher and master not updating draws local
     * data at once.
     */
    void checkVersionAndLoad(boolean isOnline) {
        this.online = isOnline;
        // Runs before the branch below, so loadingActive is true and the database is open on every
        // path, including the no-network alert.
        this.startUpdateThread();
        boolean useLocalData = isOnline;
        if(this.database.getVersion() < 2) {
            this.database.setDatabaseVersion(2);
            useLocalData = false;
        }

        // A master still marked as updating falls through to the network branches, even when local
        // data is otherwise usable.
        if(useLocalData && !this.isMasterUpdating()) {
            this.launchIntent();
            this.buildCardGrid(this.selectedTab);
            this.postUiRefresh();
            this.findViewById(R.id.webview).setVisibility(View.VISIBLE);
        } else if(!useLocalData && !NetworkUtils.isNetworkAvailable(this)) {
            this.showAlert(2);
            this.postUiRefresh();
        } else {
            this.handler.post(new WaitForLoaderRunnable(this));
        }

    }

    // Returns 0 when the stored step has the same version, 2 when it differs, 1 when it is not stored.
    int compareStepVersion(HashMap stepMap, Cursor stepCursor) {
        if(stepCursor.getCount() <= 0) {
            return 1;
        } else {
            stepCursor.moveToFirst();
            int columnCount = stepCursor.getColumnCount();
            int versionColumn = -1;
            int stepColumn = -1;

            for(int column = 0; column < columnCount; ++column) {
                if(stepCursor.getColumnName(column).equals("stepID")) {
                    stepColumn = column;
                } else if(stepCursor.getColumnName(column).equals("version")) {
                    versionColumn = column;
                }
            }

            // A cursor lacking either column is treated as unchanged, so nothing gets rewritten.
            if(stepColumn == -1 || versionColumn == -1) {
                return 0;
            }

            do {
                if(stepCursor.getString(stepColumn).equals(this.masterInfo.stepGroupKey)) {
                    String version = (String)stepMap.get("version");
                    if(stepCursor.getString(versionColumn).equals(version)) {
                        return 0;
                    }
                    return 2;
                }
            } while(stepCursor.moveToNext());

            return 1;
        }
    }

    /**
     * Resets localIsContentsDone to 0 in the caller's map before writing, so the step counts as
     * not yet downloaded. Mode 1 inserts; any other mode updates the row keyed by
     * masterInfo.stepGroupKey.
     */
    void saveStepRecord(HashMap stepMap, int insertMode) {
        if(stepMap != null && this.masterInfo != null) {
            stepMap.put("localIsContentsDone", 0);
            if(insertMode == 1) {
                this.database.insertRow("tblStep", stepMap);
            } else {
                this.database.updateRow("tblStep", "stepID", this.masterInfo.stepGroupKey, stepMap);
            }
        }

    }

    /**
     * Deletes every tblStep row whose stepID is absent from masterInfo.stepList, together with
     * that step's tblCard rows, so no cards are left under a removed step.
     */
    void removeStaleStepRecords(Cursor stepCursor) {
        if(this.database != null && stepCursor != null && stepCursor.getCount() > 0) {
            stepCursor.moveToFirst();
            ArrayList stepIds = MapListUtils.extractValues(this.masterInfo.stepList, "stepID");
            int columnCount = stepCursor.getColumnCount();
            int stepColumn = -1;

            for(int column = 0; column < columnCount; ++column) {
                if(stepCursor.getColumnName(column).equals("stepID")) {
                    stepColumn = column;
                }
            }

            if(stepColumn != -1) {
                do {
                    if(!stepIds.contains(stepCursor.getString(stepColumn))) {
                        // Stops early if the database is closed and nulled while the loop runs.
                        if(this.database == null) {
                            return;
                        }

                        this.database.deleteWhere("tblStep", "stepID", stepCursor.getString(stepColumn));
                        this.database.deleteWhere("tblCard", "stepID", stepCursor.getString(stepColumn));
                    }
                } while(stepCursor.moveToNext());
            }
        }

    }

    /**
     * Tags the card with the current stepGroupKey, then upserts by cardID with a linear scan: a
     * matching row is updated and the method returns, and an empty cursor or no match inserts. A
     * non-empty cursor without a cardID column writes nothing.
     */
    final void saveCard(HashMap cardMap, Cursor cardCursor) {
        if(this.database != null && cardMap != null && cardCursor != null) {
            cardMap.put("stepID", this.masterInfo.stepGroupKey);
            if(cardCursor.getCount() > 0) {
                cardCursor.moveToFirst();
                int columnCount = cardCursor.getColumnCount();
                int cardColumn = -1;

                for(int column = 0; column < columnCount; ++column) {
                    if(cardCursor.getColumnName(column).equals("cardID")) {
                        cardColumn = column;
                    }
                }

                if(cardColumn != -1) {
                    String cardId = (String)cardMap.get("cardID");

                    do {
                        if(cardCursor.getString(cardColumn).equals(cardId)) {
                            this.database.updateRow("tblCard", "cardID", cardId, cardMap);
                            return;
                        }
                    } while(cardCursor.moveToNext());

                    this.database.insertRow("tblCard", cardMap);
                }
            } else {
                this.database.insertRow("tblCard", cardMap);
            }
        }

    }

    /**
     * Follows the same rules as compareStepVersion, keyed by seriesID against masterInfo.seriesId.
     * It returns -1 when masterInfo becomes null during the scan, which saveSeries would treat as
     * an update.
     */
    final int compareSeriesVersion(HashMap seriesMap, Cursor seriesCursor) {
        if(seriesCursor.getCount() <= 0) {
            return 1;
        } else {
            seriesCursor.moveToFirst();
            int columnCount = seriesCursor.getColumnCount();
            int versionColumn = -1;
            int seriesColumn = -1;

            for(int column = 0; column < columnCount; ++column) {
                if(seriesCursor.getColumnName(column).equals("seriesID")) {
                    seriesColumn = column;
                } else if(seriesCursor.getColumnName(column).equals("version")) {
                    versionColumn = column;
                }
            }

            if(seriesColumn == -1 || versionColumn == -1) {
                return 0;
            }

            do {
                if(this.masterInfo == null) {
                    return -1;
                }

                if(seriesCursor.getString(seriesColumn).equals(this.masterInfo.seriesId)) {
                    String version = (String)seriesMap.get("version");
                    if(seriesCursor.getString(versionColumn).equals(version)) {
                        return 0;
                    }
                    return 2;
                }
            } while(seriesCursor.moveToNext());

            return 1;
        }
    }

    /**
     * Deletes each tblCard row whose cardID is absent from masterInfo.cardRows, and stops if the
     * database is nulled midway.
     */
    void removeStaleCards(Cursor cardCursor) {
        if(cardCursor != null && cardCursor.getCount() > 0) {
            cardCursor.moveToFirst();
            ArrayList cardIds = MapListUtils.extractValues(this.masterInfo.cardRows, "cardID");
            int columnCount = cardCursor.getColumnCount();
            int cardColumn = -1;

            for(int column = 0; column < columnCount; ++column) {
                if(cardCursor.getColumnName(column).equals("cardID")) {
                    cardColumn = column;
                }
            }

            if(cardColumn != -1) {
                do {
                    if(this.database == null) {
                        return;
                    }

                    if(!cardIds.contains(cardCursor.getString(cardColumn))) {
                        this.database.deleteWhere("tblCard", "cardID", cardCursor.getString(cardColumn));
                    }
                } while(cardCursor.moveToNext());
            }
        }

    }

    /**
     * Types 0 to 3 pick the title and message. Any other value shows a dialog with only the OK
     * button. The listener receives the type, so it can react differently per alert.
     */
    final void showAlert(int alertType) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        if(alertType == 0) {
            builder.setTitle(R.string.alert_card_top_needs_new_app_title).setMessage(R.string.alert_card_top_needs_new_app_message);
        } else if(alertType == 1) {
            builder.setTitle(R.string.alert_card_top_needs_new_db_title).setMessage(R.string.alert_card_top_needs_new_db_message);
        } else if(alertType == 2) {
            builder.setTitle(R.string.verification).setMessage(R.string.alert_no_connexion);
        } else if(alertType == 3) {
            builder.setTitle(R.string.verification).setMessage(R.string.alert_in_maintenance);
        }

        builder.addButton(R.string.ok, 0, new AlertButtonListener(this, alertType));
        builder.show();
    }

    /**
     * Posts are dropped while the activity is paused, so a selection made then is lost rather than
     * queued.
     */
    final void postTabSelection(int index) {
        if(this.resumed) {
            this.handler.post(new SelectIndexRunnable(this, index));
        }

    }

    /**
     * Must run before anything posts to the handler, since it creates it. online starts true and
     * loadingActive false until checkVersionAndLoad runs.
     */
    private void initState() {
        this.online = true;
        this.loadingActive = false;
        this.handler = new Handler();
        this.updateThread = ScanWorkerThread.acquire(this);
        this.networkHelper = new ApiRequestFactory(this);
        this.database = new CardDatabase(this);
        this.masterInfo = new CardListState(this);
    }

    /**
     * The isAlive check keeps a running worker from being started a second time. The database is
     * reopened here because restartLoading closes it.
     */
    private void startUpdateThread() {
        this.loadingActive = true;
        if(this.updateThread == null) {
            this.updateThread = ScanWorkerThread.acquire(this);
        }

        if(!this.updateThread.isAlive()) {
            this.updateThread.start();
        }

        if(!this.database.isOpened()) {
            this.database.open();
        }

    }

    final void postUiRefresh() {
        this.handler.post(new ThreadWaitRunnable(this));
    }

    /**
     * The update button is wired through ClickDebounceListener and the scan button through
     * OpenExplanationClickListener.
     */
    private void setupButtons() {
        BaseButton updateButton = (BaseButton)this.findViewById(R.id.card_update_button);
        updateButton.setOnClickListener(new ClickDebounceListener(this));
        BaseButton scanButton = (BaseButton)this.findViewById(R.id.card_scan_button);
        scanButton.setOnClickListener(new OpenExplanationClickListener(this));
    }

    private void startArrowAnimation() {
        // Fades from opaque to clear over 500 ms. Repeat count -1 is INFINITE and mode 2 is
        // REVERSE, so the arrow pulses. onResume depends on this animation being attached, because
        // it calls reset and start on it.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(500L);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(2);
        this.findViewById(R.id.arrow_block).setAnimation(animation);
    }

    /**
     * Posts ShowLoadingRunnable; what appears or disappears is decided by that class, not by this
     * method's name.
     */
    final void postDismissLoading() {
        this.handler.post(new ShowLoadingRunnable(this));
    }

    /**
     * Posts HideLoadingRunnable; the effect is decided by that runnable.
     */
    private void postShowProgress() {
        this.handler.post(new HideLoadingRunnable(this));
    }

    final boolean isMasterUpdating() {
        // isUpdating is cast to Integer and unboxed, so a null value there throws
        // NullPointerException.
        return (Integer)this.database.getFirstRowAsMap("macard_master").get("isUpdating") == 1;
    }

    /**
     * Example: selectedSeriesId "5" with database version 3 gives false, and "3" with version 3
     * gives true. A non-numeric ID falls back to an exact string comparison with the version
     * number.
     */
    final boolean isLocalVersionCurrent() {
        boolean current = true;

        try {
            if(Integer.parseInt(this.masterInfo.selectedSeriesId) > this.database.getVersion()) {
                current = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if(!Integer.toString(this.database.getVersion()).equals(this.masterInfo.selectedSeriesId)) {
                current = false;
            }
        }

        return current;
    }

    final void clearMasterTable() {
        // Passes masterInfo.downloadedCount to setUpdating; nothing is deleted here despite the
        // method's name.
        this.database.setUpdating(this.masterInfo.downloadedCount);
    }

    private void updateMasterVersion() {
        // Uses Integer.valueOf without a catch, so a non-numeric selectedSeriesId throws
        // NumberFormatException, unlike in isLocalVersionCurrent.
        this.database.updateMaster(this.masterInfo.downloadedCount, this.masterInfo.dataVersion, Integer.valueOf(this.masterInfo.selectedSeriesId).intValue());
    }

    final boolean isMasterVersionCurrent() {
        // Compares the tblMaster version against masterInfo.appVersion, the value
        // saveMasterVersion writes.
        return ((String)this.database.getFirstRowAsMap("tblMaster").get("version")).equals(this.masterInfo.appVersion);
    }

    /**
     * Writes masterInfo.cardMap into the tblStep row for the current stepGroupKey; setStepPending
     * below writes cardIndexMap into the same row.
     */
    final void setStepDone() {
        if(this.database != null) {
            this.database.updateRow("tblStep", "stepID", this.masterInfo.stepGroupKey, this.masterInfo.cardMap);
        }

    }

    final void setStepPending() {
        if(this.database != null) {
            this.database.updateRow("tblStep", "stepID", this.masterInfo.stepGroupKey, this.masterInfo.cardIndexMap);
        }

    }

    /**
     * Returns null when the file does not exist; otherwise returns whatever BitmapLoader produces
     * for the absolute path.
     */
    public Bitmap loadBitmapFile(String path) {
        File file = new File(path);
        Bitmap bitmap = null;
        if(file.exists()) {
            bitmap = BitmapLoader.loadBitmapFile(file.getAbsolutePath());
        }

        return bitmap;
    }

    /**
     * Each factory passes the cursor and ints in the order its task's constructor takes, and that
     * order differs between tasks, so keep it when editing.
     */
    public CardTaskBase createCardDetailFetchCallback(Cursor cursor, int first, int second) {
        return new CardDetailFetchCallback(this, first, cursor, second);
    }

    public CardTaskBase createCardStepImageTask(Cursor cursor, int first, int second, int third, int fourth) {
        return new CardStepImageTask(this, cursor, first, second, third, fourth);
    }

    @Override
    public void goBack() {
        // Ignored while loading or while keepDatabase is set. The database is nulled before
        // leaving, so later null checks skip database work.
        if(!this.loadingActive && !this.keepDatabase) {
            if(this.database != null) {
                this.database.closeDatabase();
                this.database = null;
            }

            super.goBack();
        }

    }

    /**
     * Deletes each macard_series row absent from masterInfo.seriesList, together with its
     * macard_step rows.
     */
    public void removeStaleSeries(Cursor seriesCursor) {
        if(seriesCursor != null && this.masterInfo != null) {
            if(seriesCursor.getCount() > 0) {
                seriesCursor.moveToFirst();
                ArrayList seriesIdList = MapListUtils.extractValues(this.masterInfo.seriesList, "seriesID");
                int columnCount = seriesCursor.getColumnCount();
                int seriesColumn = -1;

                for(int column = 0; column < columnCount; ++column) {
                    if(seriesCursor.getColumnName(column).equals("seriesID")) {
                        seriesColumn = column;
                    }
                }

                if(seriesColumn != -1) {
                    do {
                        if(this.masterInfo == null) {
                            return;
                        }

                        if(!seriesIdList.contains(seriesCursor.getString(seriesColumn))) {
                            CardDatabase db = this.database;
                            db.deleteWhere("macard_series", "seriesID", seriesCursor.getString(seriesColumn));
                            db.deleteWhere("macard_step", "seriesID", seriesCursor.getString(seriesColumn));
                        }
                    } while(seriesCursor.moveToNext());
                }
            }

        }
    }

    /**
     * Resets localIsContentsDone to 0 in the caller's map. Mode 1 inserts; any other mode updates
     * the row keyed by masterInfo.seriesId, matching compareSeriesVersion's 1 for an unstored
     * series.
     */
    public void saveSeries(HashMap seriesMap, int mode) {
        seriesMap.put("localIsContentsDone", 0);
        if(mode == 1) {
            this.database.insertRow("macard_series", seriesMap);
        } else {
            this.database.updateRow("macard_series", "seriesID", this.masterInfo.seriesId, seriesMap);
        }

    }

    /**
     * Upserts into macard_step by the map's stepID. Only the update path sets localIsNew to 1 and
     * localIsContentsDone to 0. An empty cursor inserts, and a cursor without a stepID column
     * writes nothing.
     */
    public void saveStep(HashMap stepMap, Cursor stepCursor) {
        if(stepCursor.getCount() > 0) {
            stepCursor.moveToFirst();
            int columnCount = stepCursor.getColumnCount();
            int stepColumn = -1;

            for(int column = 0; column < columnCount; ++column) {
                if(stepCursor.getColumnName(column).equals("stepID")) {
                    stepColumn = column;
                }
            }

            if(stepColumn == -1) {
                return;
            }

            String stepId = (String)stepMap.get("stepID");

            do {
                if(this.masterInfo == null) {
                    return;
                }

                if(stepCursor.getString(stepColumn).equals(stepId)) {
                    stepMap.put("localIsNew", 1);
                    stepMap.put("localIsContentsDone", 0);
                    this.database.updateRow("macard_step", "stepID", stepId, stepMap);
                    return;
                }
            } while(stepCursor.moveToNext());

            this.database.insertRow("macard_step", stepMap);
        } else {
            this.database.insertRow("macard_step", stepMap);
        }

    }

    public CardTaskBase createCardProdImageCallback(Cursor cursor, int first, int second) {
        return new CardProdImageCallback(this, cursor, first, second);
    }

    public CardTaskBase createSeriesZipDownloadTask(Cursor cursor, int first, int second, int third, int fourth) {
        return new SeriesZipDownloadTask(this, cursor, first, second, third, fourth);
    }

    /**
     * Rebuilds the three parallel lists from macard_series in orderID order. A series with no icon
     * paths is skipped in all three lists, so one index still refers to the same series in each.
     */
    public void removeTransitionView() {
        this.activeTabBitmaps = new ArrayList();
        this.inactiveTabBitmaps = new ArrayList();
        this.seriesIds = new ArrayList();
        Cursor seriesCursor = this.database.queryOrdered("macard_series", "orderID");
        int seriesColumn = seriesCursor.getColumnIndex("seriesID");
        if(seriesCursor.getCount() > 0) {
            seriesCursor.moveToFirst();

            do {
                String[] iconPaths = CardFileHelper.getSeriesTabIconPaths(this, seriesCursor.getString(seriesColumn));
                if(iconPaths != null) {
                    // A missing icon file adds null, which keeps the lists aligned; setImageBitmap
                    // then shows nothing for that tab.
                    Bitmap bitmap = this.loadBitmapFile(iconPaths[0]);
                    this.activeTabBitmaps.add(bitmap);
                    bitmap = this.loadBitmapFile(iconPaths[1]);
                    this.inactiveTabBitmaps.add(bitmap);
                    this.seriesIds.add(seriesCursor.getString(seriesColumn));
                }
            } while(seriesCursor.moveToNext());

        }
    }

    /**
     * Deletes each macard_step row whose stepID is absent from masterInfo.seriesStepList.
     */
    public void removeStaleSteps(Cursor stepCursor) {
        if(this.masterInfo != null && stepCursor != null) {
            if(stepCursor.getCount() > 0) {
                stepCursor.moveToFirst();
                ArrayList stepIds = MapListUtils.extractValues(this.masterInfo.seriesStepList, "stepID");
                int columnCount = stepCursor.getColumnCount();
                int stepColumn = -1;

                for(int column = 0; column < columnCount; ++column) {
                    if(stepCursor.getColumnName(column).equals("stepID")) {
                        stepColumn = column;
                    }
                }

                if(stepColumn != -1) {
                    do {
                        if(this.masterInfo == null) {
                            return;
                        }

                        if(!stepIds.contains(stepCursor.getString(stepColumn))) {
                            CardDatabase db = this.database;
                            db.deleteWhere("macard_step", "stepID", stepCursor.getString(stepColumn));
                        }
                    } while(stepCursor.moveToNext());
                }
            }

        }
    }

    public CardTaskBase createCardAssetFetchCallback(Cursor cursor, int first, int second) {
        return new CardAssetFetchCallback(this, first, second, cursor);
    }

    public CardTaskBase createStepZipDownloadTask(Cursor cursor, int first, int second, int third, int fourth) {
        return new StepZipDownloadTask(this, cursor, first, second, third, fourth);
    }

    /**
     * Returns null when there are no series or the series has no steps. seriesIndex must be below
     * seriesIds.size(). Example: a step with 10 visible cards, 4 of them owned, gives completion 4
     * and collection 10, shown as "4/10". The series_id key holds the stepID, and stars is always
     * 0.
     */
    public ArrayList buildStepList(int seriesIndex) {
        ArrayList stepItems;
        if(this.seriesIds != null && this.seriesIds.size() != 0) {
            Cursor stepCursor = this.database.queryByColumnOrdered("macard_step", "seriesID", (String)this.seriesIds.get(seriesIndex), "orderID");
            int stepCount = stepCursor.getCount();
            int stepColumn = stepCursor.getColumnIndex("stepID");
            if(stepCount > 0) {
                stepCursor.moveToFirst();
                int newColumn = stepCursor.getColumnIndex("localIsNew");
                stepItems = new ArrayList();

                do {
                    HashMap item = new HashMap();
                    String stepId = stepCursor.getString(stepColumn);
                    HashMap stepRow = this.database.getRowByColumnAsMap("tblStep", "stepID", stepId);
                    // The count queries are closed at once because only their counts are used.
                    Cursor visibleCursor = this.database.queryWithArgs("tblCard", null, "stepID=? AND hiddenFlag=0", new String[]{stepId}, null, null, null);
                    int collectionCount = visibleCursor.getCount();
                    visibleCursor.close();
                    Cursor ownedCursor = this.database.queryWithArgs("tblCard", null, "stepID=? AND hiddenFlag=0 AND own=1", new String[]{stepId}, null, null, null);
                    int ownedCount = ownedCursor.getCount();
                    ownedCursor.close();
                    String titlePath = CardFileHelper.getStepTitlePath(this, stepId);
                    boolean prodVisible;
                    // A step counts as visible when hiddenFlag is missing or equals "0"; any other
                    // value shows the blank placeholder image.
                    if(stepRow.get("hiddenFlag") == null || ((String)stepRow.get("hiddenFlag")).equals(String.valueOf(0))) {
                        prodVisible = true;
                    } else {
                        prodVisible = false;
                    }

                    String sampleImagePath = CardFileHelper.getCardSeriesPath(this, stepId, (String)stepRow.get("prodImage"));
                    boolean isNew;
                    if(stepCursor.getInt(newColumn) == 1) {
                        isNew = true;
                    } else {
                        isNew = false;
                    }

                    item.put("title", titlePath);
                    item.put("sample_image", sampleImagePath);
                    item.put("completion", ownedCount);
                    item.put("collection", collectionCount);
                    item.put("stars", 0);
                    item.put("series_id", stepId);
                    item.put("new", isNew);
                    item.put("prod_visible", prodVisible);
                    stepItems.add(item);
                } while(stepCursor.moveToNext());

                stepCursor.close();
            } else {
                stepItems = null;
            }
        } else {
            stepItems = null;
        }

        return stepItems;
    }

    /**
     * Rebuilds the tab strip from scratch: old buttons are removed and removeTransitionView
     * reloads the bitmaps and seriesIds.
     */
    public void launchIntent() {
        this.tabButtons = new ArrayList();
        LinearLayout tabLayout = (LinearLayout)this.findViewById(R.id.tab_layout);
        tabLayout.removeAllViews();
        this.removeTransitionView();
        int tabCount = Math.min(this.activeTabBitmaps.size(), this.inactiveTabBitmaps.size());
        Point displaySize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(displaySize);
        // Sizes scale the display width against a 1256 base and truncate. Example: width 1080
        // gives narrow 412*1080/1256 = 354 by 248*1080/1256 = 213, and wide 432*1080/1256 = 371.
        LinearLayout.LayoutParams narrowParams = new LinearLayout.LayoutParams(displaySize.x * 412 / 1256, displaySize.x * 248 / 1256);
        LinearLayout.LayoutParams wideParams = new LinearLayout.LayoutParams(displaySize.x * 432 / 1256, displaySize.x * 248 / 1256);

        for(int index = 0; index < tabCount; ++index) {
            BaseButton tabButton = new BaseButton(this);
            // Only the selected tab shows its active bitmap; the rest show their inactive one.
            if(index == this.selectedTab) {
                tabButton.setImageBitmap((Bitmap)this.activeTabBitmaps.get(index));
            } else {
                tabButton.setImageBitmap((Bitmap)this.inactiveTabBitmaps.get(index));
            }

            // The active bitmap's pixel width decides the slot. An icon 432 px or wider gets the
            // wide slot, and a bitmap that failed to load gets the narrow slot.
            Bitmap activeBitmap = (Bitmap)this.activeTabBitmaps.get(index);
            if(activeBitmap != null && activeBitmap.getWidth() >= 432) {
                tabButton.setLayoutParams(wideParams);
            } else {
                tabButton.setLayoutParams(narrowParams);
            }

            // The tag carries the tab's index, so the shared click listener can tell the tabs
            // apart.
            tabButton.setTag(index);
            tabButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tabButton.setAdjustViewBounds(true);
            tabButton.setBackground(null);
            tabButton.setSeType(SeType.seTypeFeed);
            tabButton.setPadding(0, 0, 0, 0);
            tabButton.setOnClickListener(new SeriesTabClickListener(this));
            tabLayout.addView(tabButton);
            this.tabButtons.add(tabButton);
        }

        ((ImageView)this.findViewById(R.id.tab_bottom)).setVisibility(0);
        RelativeLayout arrowBlock = (RelativeLayout)this.findViewById(R.id.arrow_block);
        ViewGroup.LayoutParams arrowParams = arrowBlock.getLayoutParams();
        // Matches the arrow block's height to the tab height so the two line up.
        arrowParams.height = narrowParams.height;
        arrowBlock.setLayoutParams(arrowParams);
    }

    public CardTaskBase createSeriesStepLoadTask(Cursor cursor, int first, int second) {
        return new SeriesStepLoadTask(this, first, cursor, second);
    }

    /**
     * Clears the grid and inflates one card per step. A null step list leaves the grid empty.
     */
    public void buildCardGrid(int seriesIndex) {
        GridLayout cardGrid = (GridLayout) this.findViewById(R.id.card_layout);
        cardGrid.removeAllViews();
        ArrayList stepItems = this.buildStepList(seriesIndex);

        int numItems;
        if (stepItems != null) {
            numItems = stepItems.size();
        } else {
            numItems = 0;
        }

        LayoutInflater inflater = this.getLayoutInflater();

        if (this.seriesCardBackground == null) {
            this.seriesCardBackground = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_series_card);
        }

        for (int i = 0; i < numItems; ++i) {
            HashMap itemData = (HashMap) stepItems.get(i);
            RelativeLayout cardView = new RelativeLayout(this);

            // Inflating into cardView attaches the layout to it, so the findViewById calls below
            // search this card only.
            inflater.inflate(R.layout.activity_card_list_top_card_layout, cardView);
            ((ImageView) cardView.findViewById(R.id.card_frame)).setImageBitmap(this.seriesCardBackground);

            ImageView titleImage = (ImageView) cardView.findViewById(R.id.card_title);
            Bitmap titleBitmap = this.loadBitmapFile((String) itemData.get("title"));
            if (titleBitmap != null) {
                titleImage.setImageBitmap(titleBitmap);
            }

            BaseButton sampleImage = (BaseButton) cardView.findViewById(R.id.card_sample);
            // prod_visible is unboxed from the map, so every item must carry it; buildStepList
            // sets it for every step.
            if ((Boolean) itemData.get("prod_visible")) {
                Bitmap sampleBitmap = this.loadBitmapFile((String) itemData.get("sample_image"));
                if (sampleBitmap != null) {
                    sampleImage.setImageBitmap(sampleBitmap);
                } else {
                    sampleImage.setImageResource(R.drawable.cardlist_blank);
                }
            } else {
                sampleImage.setImageResource(R.drawable.cardlist_blank);
            }

            TextView completionRate = (TextView) cardView.findViewById(R.id.completion_rate);
            completionRate.setText(itemData.get("completion") + "/" + itemData.get("collection"));

            ImageView newMarkBg = (ImageView) cardView.findViewById(R.id.new_mark);
            ImageView newMarkText = (ImageView) cardView.findViewById(R.id.new_mark_text);

            // Value 8 is GONE. The click listener receives both mark views.
            if (!(Boolean) itemData.get("new")) {
                newMarkBg.setVisibility(8);
                newMarkText.setVisibility(8);
            }

            sampleImage.setOnClickListener(new SeriesItemClickListener(this, itemData, newMarkBg, newMarkText));
            cardGrid.addView(cardView);
        }

        // A single card gets an invisible placeholder beside it to keep the grid layout.
        if (numItems == 1) {
            RelativeLayout hiddenCard = new RelativeLayout(this);
            inflater.inflate(R.layout.activity_card_list_top_card_layout, hiddenCard);
            // Value 4 is INVISIBLE, so the placeholder keeps its space without being seen or
            // clicked.
            hiddenCard.setVisibility(4);
            hiddenCard.setClickable(false);
            cardGrid.addView(hiddenCard);
        }

        // ClickUnlockRunnable runs 120 ms after the grid is built.
        ClickUnlockRunnable unlockRunnable = new ClickUnlockRunnable(this);
        this.handler.postDelayed(unlockRunnable, 120L);
    }

    /**
     * Returns false when masterInfo is null; otherwise returns whether the macard_master version
     * equals masterInfo.dataVersion.
     */
    public boolean finishWithTransition() {
        boolean versionMatches;
        if (this.masterInfo == null) {
            versionMatches = false;
        } else {
            versionMatches = ((String) this.database.getFirstRowAsMap("macard_master").get("version")).equals(this.masterInfo.dataVersion);
        }
        return versionMatches;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHelpScreen(ScreenType.cardTop);
        ScrollView sc = (ScrollView) findViewById(R.id.scrollview);
        this.bringCurtainOnTopOf(sc);
        // Must precede the final post because it creates the handler.
        this.initState();
        this.setupNoteWebView();
        this.startArrowAnimation();
        this.setupButtons();
        this.handler.post(new DeferredLoadRunnable(this));
    }

    @Override
    protected void onDestroy() {
        // Runnables posted here run after this method returns, so they find the database already
        // nulled.
        if(this.loadingActive) {
            this.postUiRefresh();
            this.postShowProgress();
        }

        if(this.database != null) {
            this.database.closeDatabase();
            this.database = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clears keepDatabase and restarts the arrow pulse set up in onCreate. The grid is rebuilt
        // only when no load is active, so card counts refresh on return, and looped background
        // music starts.
        super.onResume();
        this.keepDatabase = false;
        View arrow = this.findViewById(R.id.arrow_block);
        Animation anim = arrow.getAnimation();
        anim.reset();
        anim.start();
        this.resumed = true;
        if(!this.loadingActive) {
            this.buildCardGrid(this.selectedTab);
        }

        SoundManager.getInstance().playBgmLooped(R.raw.bgm004fo, true);
    }
}
