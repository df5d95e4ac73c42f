/*
 * Plays a saved video in two layers, a main movie and an overlay clip, on two TextureViews above a
 * background image. onCreate stops the menu music, looks up the chosen item by KEY_MYMV_ID,
 * gathers its file paths, sizes the frames, attaches listeners to both textures and creates a
 * MediaPlayer2. startPlayback connects both surfaces, reads the overlay clip's duration and
 * prepares the player. Layout is redone on a configuration change or when focus is gained. A
 * finger lift or onStop finishes the activity, and onStop also releases the player.
 */
package com.norvitra.aktmvm;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.music.MusicUtils;
import com.norvitra.aktmvm.mvrec.MediaDemuxer;

import java.io.File;
import java.util.HashMap;

public class MediaExtractorPlayerCollaboWithControllerActivity extends Activity {

	// 同時再生ページ
	private ImageView collaboBackground;
	private TextureView chunkTexture, videoTexture;
	private FrameLayout chunkViewFrame,videoViewFrame;

	// 表示・再生に使うファイルのパス
	private HashMap resourcePaths;
	// 同時再生向けの動画。
	MediaPlayer2 player;
	Handler handler = new Handler();

	private MvItem mvData;
	// 同時再生向けのレイアウト制御
	private LayoutSizer displayController = null;

	Integer retryCount = 0;

	/**
	 * Attached to the chunk texture in setupTextures; videoListener below goes on the video
	 * texture.
	 */
	TextureView.SurfaceTextureListener chunkListener = new SurfaceCountListener(this);

	TextureView.SurfaceTextureListener videoListener = new SurfaceStateListener(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_collabo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final SoundManager sounds = SoundManager.getInstance();
		sounds.stopBgm();

		final Bundle bu = getIntent().getExtras();

		// 選択されたmvを取得
		final int position = bu.getInt("KEY_MYMV_ID");
		// The position extra is used as the key for the database lookup.
		mvData = sounds.getDataCache(this).openDatabase(position);

		// 使用するファイルのパスを Map に保存
		this.resourcePaths = MusicUtils.getCollaboPaths(MediaExtractorPlayerCollaboWithControllerActivity.this, mvData.mvId);

		displayController = new LayoutSizer(this);

		// FrameLayout を取得
		videoViewFrame = (FrameLayout) findViewById(R.id.video_view_frame);
		chunkViewFrame = (FrameLayout) findViewById(R.id.chunk_view_frame);

		// Needs displayController and both frames, which is why they are set up first.
		loadViews();

		chunkTexture = (TextureView) findViewById(R.id.surfaceView_chunk_view);
		videoTexture = (TextureView) findViewById(R.id.surfaceView_video_view);

		// The player is still null at this point, so w stays 0 and both textures take the
		// fullscreen branch.
		setupTextures();
		startPlayer();
	}

	private void startPlayer() {
		player = new MediaPlayer2(new ActivityFinishListener(this));
		// The player is given this activity's main-thread handler.
		player.setHandler(this.handler);
	}

	private void refreshLayout() {
		this.loadViews();
		this.setupTextures();
	}

	public void loadViews() {
		collaboBackground = (ImageView) findViewById(R.id.imageView_collaboBG);

		final Object path = resourcePaths.get(MusicUtils.collaboImagePath);
		showBackground((String)path);
		displayController.applyFittedSize(collaboBackground);
		displayController.applyLayout(videoViewFrame, false);
		displayController.applyLayout(chunkViewFrame, true);
	}

	public void setupTextures() {
		videoTexture.setSurfaceTextureListener(this.videoListener);
		chunkTexture.setSurfaceTextureListener(this.chunkListener);

		int w = 0;
		int h = 0;
		int vw = 0;
		int vh = 0;
		if (player != null) {
			w = player.getVideoWidth();
			h = player.getVideoHeight();

			vw = player.getOverlayWidth();
			vh = player.getOverlayHeight();
		}

		// Only the main video width is checked; a player with no size yet also gives 0 and falls
		// back to fullscreen.
		if (w != 0) {
			this.displayController.setAspectWidth(videoTexture, w, h);

			this.displayController.setAspectWidth(chunkTexture, vw, vh);
		}
		else {
			this.displayController.applyFullscreen(this.videoTexture, false);

			this.displayController.applyFullscreen(this.chunkTexture, true);
		}
	}

	private void showBackground(final String path) {
		Bitmap bm = null;
		if (new File(path) != null) {
			// decodeFile returns null when the file is missing or cannot be decoded, which leaves
			// the background empty.
			bm = BitmapFactory.decodeFile(path);
		}
		collaboBackground.setImageBitmap(bm);
	}

	public void startPlayback() {
		// Mode 0 hides the background and the main video frame and resets the chunk frame's fill.
		setViewsVisible(0);

		player.setTrackType(2);
		// Both textures must already have SurfaceTextures before this runs.
		final Surface surf = new Surface(videoTexture.getSurfaceTexture());
		
		player.setSurface(surf);

		final File tmp = StorageDirs.getStorageDir(getApplicationContext());
		// The overlay clip comes from the storage directory under mvData.videoFileName. Its
		// "durationUs" format value, in microseconds, is passed to prepareTimed along with the
		// movie path.
		final String overlayPath = new File(tmp, mvData.videoFileName).getAbsolutePath();

		final MediaDemuxer mediaDemuxer = new MediaDemuxer();
		final long durationUs = mediaDemuxer.readFormat(overlayPath).getLong("durationUs");

		player.prepareTimed(this, (String)resourcePaths.get(MusicUtils.moviePath), durationUs);
		player.setRawResource(this, mvData.mvId);
		final Surface surf2 = new Surface(chunkTexture.getSurfaceTexture());
		player.setOverlaySurface(surf2, overlayPath);

		player.setVideoScalingMode(2);

		// コールバック時の処理
		player.setListener(new ActivityPlaybackControl(this));

		// Runs PlayerCallbackRunnable after a 50 ms delay.
		this.handler.postDelayed(new PlayerCallbackRunnable(this), 50l);
	}

	//リソースの削除（releaseメソッド）
	public void stopPlayer(){
		if (player != null) {
			player.release();
		    player = null;
		}
	}

	// 0 のとき背景と動画枠を隠し、それ以外で表示する
	void setViewsVisible(final int mode) {
		if (mode == 0) {
			collaboBackground.setVisibility(View.INVISIBLE);
			videoViewFrame.setVisibility(View.INVISIBLE);

			final FrameLayout layout = chunkViewFrame;
			this.displayController.resetLayoutFill(layout);
		}
		else {
			collaboBackground.setVisibility(View.VISIBLE);
			videoViewFrame.setVisibility(View.VISIBLE);

			final FrameLayout layout = chunkViewFrame;
			this.displayController.applyLayout(layout, true);
		}
		// In both modes the chunk texture ends up filling its frame.
		this.displayController.applyFullscreen(chunkTexture, true);
	}

	// 終了時
	@Override
	protected void onStop() {
		if (player != null) {
			player.release();
			player = null;
		}
		this.finish();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_UP) {
			// Any finger lift closes the screen, and returning true takes every touch event.
			this.finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Builds a new player only if the previous one was released.
		if (player == null) {
			startPlayer();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.refreshLayout();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Re-applies the background, frame sizes and texture sizes each time the window gains
			// focus.
			this.refreshLayout();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	

}
