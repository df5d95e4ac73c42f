package com.norvitra.aktmvm.dancecontest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.CustomEditText;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.api.AuthClient;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.base.ProgressOverlay;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.database.MyMvDatabase;
import com.norvitra.aktmvm.mvList.MyMvListAdapter;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DanceContestPostActivity extends BaseActivity {

    private GridView gridView;
    Handler handler;

    AuthClient connector;
    FrameLayout contentLayout;
    private MvItem[] videos;
    private MyMvListAdapter videoAdapter;
    int selectedIndex;

    ProgressOverlay progressDialog;

    // for form
    View dummyView;
    String title;
    String comment;
    String[] tags;
    String pendingTag;

    boolean isUploading;
    boolean isPosting = false;

    public DanceContestPostActivity() {
        super(ResourceIds.DANCE_CONTEST_POST);
    }

    private void bindEditorListeners(final CustomEditText edit) {

        // editor action of the soft keyboard
        edit.setOnEditorActionListener(new FormEditorActionListener(this, edit));

        // back key of the soft keyboard
        edit.setOnBackKeyPressedListener(new FormBackKeyListener(this, edit));
    }

    private void bindCounter(final CustomEditText edit, final TextView countText, final int limit) {
        // set the initial count number
        final String pre = getResources().getString(R.string.wonder_form_left);
        // For example, with limit 50 and 12 characters already present, the counter shows 38.
        countText.setText(String.format(pre, limit - edit.getText().length()));
        // set watcher for the count number
        edit.addTextChangedListener(new CounterTextWatcher(this, limit, edit, pre, countText));
    }

    void saveInputs(CustomEditText titleEdit, CustomEditText commentEdit, CustomEditText[] tagEdits) {
        // get the title
        title = titleEdit.getText().toString();
        // get the comment
        comment = commentEdit.getText().toString();
        // get the tags
        final int count = tagEdits.length;
        // One entry per tag field, empty fields included, so the array always has tagEdits.length
        // slots.
        tags = new String[count];
        for (int i = 0; i < count; i++) {
            tags[i] = tagEdits[i].getText().toString();
        }
    }

    private void setupGridListener(final MyMvListAdapter adapter) {
        // set grid item click event
        gridView.setOnItemClickListener(new VideoItemClickListener(this));
        adapter.setItemsClickable(true);
    }


    void startConversion(final String token) {
        final StartPostRunnable task = new StartPostRunnable(this, token);
        // Run directly on the calling thread, not posted or started on a new thread.
        task.run();
    }

    boolean hasText(CustomEditText editText) {
        return editText.getText().length() != 0;
    }

    /**
     * keeps only the videos whose both files exist
     */
    private MvItem[] filterExistingVideos(MvItem[] videos) {
        List<MvItem> filteredVideos = new ArrayList<MvItem>();
        File dir = StorageDirs.getStorageDir(getApplicationContext());
        for (MvItem video : videos) {
            File mp4File = new File(dir, video.videoFileName);
            File gifFile = new File(dir, video.thumbnailFileName);
            if (mp4File.exists() && gifFile.exists())
                filteredVideos.add(video);
        }
        // Returns an empty array, not null, when nothing survives, which sends onCreate to the
        // intro screen.
        return filteredVideos.toArray(new MvItem[0]);
    }

    void submitWithTags(final String token) {
        // checks if there is some tags
        boolean hasTags = false;
        for (String tag : tags) {
            if (tag != null && tag.length() > 0) {
                hasTags = true;
                break;
            }
        }
        // if no tag is entered
        if (!hasTags) {
            // Posted through the handler created in onCreate, so the missing-tag message runs on
            // the UI thread.
            handler.post(new MissingTagRunnable(this));
            return;
        }
        // else, post the movie
        final Runnable assembleRun = new SubmitRunnable(this, token);
        // Runs on the calling thread; no new thread is started here.
        assembleRun.run();
    }

    private MvItem[] loadVideos() {
        final MyMvDatabase dbConnector = SoundManager.getInstance().getDataCache(this);
        final MvItem[] videos = dbConnector.databaseExists();
        return filterExistingVideos(videos);
    }

    private void showIntroScreen() {
        // show intro screen
        contentLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_wonder3, null);
        // set parameters
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.addView(view, lp);
        // bind back button
        view.findViewById(R.id.wonder_back).setOnClickListener(new IntroBackClickListener(this));
    }

    private void showGridScreen() {
        contentLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_wonder4, null);
        // set parameters
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, lp2);
        // set content view
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    private void showVideoList() {
        // listener for the grid item clicking
        setupGridListener(videoAdapter);
        // set the grid's render
        gridView.setAdapter(videoAdapter);
    }

    /**
     * display the form to input all the necessary info for the posting
     */
    final void showFormScreen() {
        // hide title icon
        final View wonderTitle = findViewById(R.id.wonder_title);
        // Hidden while the form is shown and made visible again by showCompleteScreen.
        wonderTitle.setVisibility(View.GONE);

        // show form view
        contentLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_wonder5, null);
        // set parameters
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, lp2);

        // set the temporary instance of view for the focus change
        dummyView = findViewById(R.id.edit_text_dummy);
        // Initial focus goes to the dummy view so that no text field starts focused.
        dummyView.requestFocus();
        dummyView.setClickable(false);

        // get edit texts
        final CustomEditText titleEdit = (CustomEditText) findViewById(R.id.form_title_edit);
        final CustomEditText commentEdit = (CustomEditText) findViewById(R.id.form_comment_edit);
        final CustomEditText[] tagEdits = {
                (CustomEditText) findViewById(R.id.form_tag_edit1),
                (CustomEditText) findViewById(R.id.form_tag_edit2),
                (CustomEditText) findViewById(R.id.form_tag_edit3),
                (CustomEditText) findViewById(R.id.form_tag_edit4),
                (CustomEditText) findViewById(R.id.form_tag_edit5),
                (CustomEditText) findViewById(R.id.form_tag_edit6),
                (CustomEditText) findViewById(R.id.form_tag_edit7),
                (CustomEditText) findViewById(R.id.form_tag_edit8),
                (CustomEditText) findViewById(R.id.form_tag_edit9),
                (CustomEditText) findViewById(R.id.form_tag_edit10),
        };

        // bind listeners to the edit texts
        bindEditorListeners(titleEdit);
        bindEditorListeners(commentEdit);
        for (int i = 0; i < tagEdits.length; i++)
            bindEditorListeners(tagEdits[i]);

        // text view count number display
        final TextView titleLeftText = (TextView) findViewById(R.id.form_title_left);
        final TextView commentLeftText = (TextView) findViewById(R.id.form_comment_left);

        // bind counters to the each form elements
        bindCounter(titleEdit, titleLeftText, 50); // within 50 chars
        // Limits of 50 and 500 characters for title and comment; the tag fields get no counter.
        bindCounter(commentEdit, commentLeftText, 500); // within 500 chars

        // bind click event to the send button
        findViewById(R.id.wonder_send).setOnClickListener(new SendClickListener(this, titleEdit, commentEdit, tagEdits, wonderTitle));
    }

    final void startMovieConversion() {
        // show progress dialog
        showProgressDialog();
        // set invisible the gridview
        gridView.setVisibility(View.GONE);
        // create the converter
        final MovieConverter converter;
        try {
            // selectedIndex starts at -1 and is not checked here, so it must hold a valid position
            // in the filtered videos array before this runs, or the access throws.
            converter = new MovieConverter(this, videos[selectedIndex]);
        } catch (IOException e) {
            showConvertFailure();
            return;
        }

        // set the finish listener
        converter.setListener(new ConvertFinishListener(this, converter));
        // start progress update
        progressDialog.show();
        // start the conversion with the new thread
        new Thread(new ConvertRunnable(this, converter)).start();
    }

    final void showConvertFailure() {
        isPosting = false;
        isUploading = false;
        // hide progress dialog
        progressDialog.dismiss();
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.verification).setMessage(R.string.movie_convert_fail);
        dialog.show();

        // Removes any converter output left by the failed run; a missing file is simply skipped.
        File gifFile = new File(MovieConverter.getOutputPath(this));
        if (gifFile.exists())
            gifFile.delete();
    }

    /**
     * runs a task in background
     */
    final void runInBackground() {
        Runnable r = new BackgroundTask(this);
        // AsyncTask.execute runs the task on the shared serial AsyncTask executor, so it may wait
        // behind other queued tasks.
        AsyncTask.execute(r);
    }

    /**
     * shows the complete screen
     */
    final void showCompleteScreen() {
        // hide progress dialog
        progressDialog.dismiss();
        // show title icon
        findViewById(R.id.wonder_title).setVisibility(View.VISIBLE);

        // The converted output is deleted once posting completes, so it never outlives one post.
        File gifFile = new File(MovieConverter.getOutputPath(this));
        if (gifFile.exists())
            gifFile.delete();

        // show the result screen
        contentLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.view_wonder7, null);
        // set parameters
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, lp2);
        // bind button
        view.findViewById(R.id.wonder_apply).setOnClickListener(new ApplyClickListener(this));
        // bind back event
        view.findViewById(R.id.wonder_back3).setOnClickListener(
                new BackClickListener(this));
        isPosting = false;
        isUploading = false;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressOverlay(this);
        progressDialog.setBackground(R.drawable.bg_upload_dialog);
    }

    final void showNoConnection() {
        // show message dialog
        progressDialog.dismiss();
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.verification).setMessage(R.string.no_connexion);
        dialog.show();
        // Clearing both flags lets back close the screen again and allows a new post.
        isPosting = false;
        isUploading = false;
    }

    @Override
    public void goBack() {
        // While a post is in progress, back does not close the screen: the back key stays locked
        // and the progress overlay stays in front.
        if (isPosting) {
            backPressed = true;
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseActivity has set up the content, header and footer, with the title hidden by this
        // screen's slot; the screen has no help page.
        hideHelpButton();

        // Created on the UI thread, so runnables posted to it run on the main looper.
        handler = new Handler();
        connector = new AuthClient(this);

        contentLayout = (FrameLayout) findViewById(R.id.main_view);
        // -1 means no video has been picked yet.
        selectedIndex = -1;
        videos = loadVideos();


        videoAdapter = new MyMvListAdapter(DanceContestPostActivity.this, videos);
        // With no usable videos, the intro screen replaces the grid, and gridView stays
        // unassigned.
        if (videoAdapter.getCount() == 0)
            showIntroScreen();
        else {
            showGridScreen();
            showVideoList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only isUploading is cleared on resume; isPosting is left until a completion, failure or
        // no-connection path resets it.
        isUploading = false;
    }
}
