/*
 * Shows the JPEG photos from the camera's save directory as rows of four thumbnails in a list,
 * with a full-screen zoom image. onCreate collects the photo paths once, in reverse listing order.
 * When there are none it shows a dialog; otherwise it wires the zoom image's gesture handling and
 * sets the list adapter. The package-private fields and methods can be reached by the adapter,
 * gesture, touch and animation listener classes this activity creates.
 */
package com.norvitra.aktmvm.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.camera.CameraController2;
import com.norvitra.aktmvm.resourceids.ResourceIds;

import java.io.File;

public class ModelLessonAlbumActivity extends BaseActivity {
	private ListView listView;

	GestureDetector gestureDetector;
	ImageView zoomImage;
	/**
	 * Set once in onCreate and never null afterwards; a thumbnail row reads four consecutive
	 * entries.
	 */
	String[] photoPaths;
	boolean needsScroll;

	int selectedIndex = 0;
	int photoIndex;
	boolean isZoomed = false;

	public ModelLessonAlbumActivity() {
		super(ResourceIds.MODEL_ALBUM);
	}

	/**
	 * Returns a new array in reverse order, for example [a, b, c] becomes [c, b, a]; null gives
	 * null.
	 */
	private String[] reversePaths(final String[] array) {
		if (array == null) {
			return null;
		} else {
			final int length = array.length;
			final String[] result = new String[length];
			for (int i = 0; i < length; i++) {
				result[i] = array[length - 1 - i];
			}
			return result;
		}
	}

	private void removeTransitionView() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.verification));
		builder.setMessage(getResources().getString(R.string.no_picture));
		builder.show();
	}

	/**
	 * Creates the gesture detector and attaches the touch listener to the zoom image; called only
	 * when there is at least one photo.
	 */
	private void launchIntent() {
		gestureDetector = new GestureDetector(this,
				new AlbumGestureListener(this));
		zoomImage = (ImageView) this.findViewById(R.id.zoom_image);
		zoomImage
				.setOnTouchListener(new AlbumTouchListener(
						this));
	}

	/**
	 * Row r covers paths 4r to 4r+3, and slots past the end stay null. With 6 photos, row 1 holds
	 * paths 4 and 5, then null, null. Portrait or square photos are stretched to the exact
	 * thumbnail size. Landscape ones are scaled uniformly by width and turned -90 degrees. With a
	 * thumbnail width of 200, an 800x600 photo scales by 0.25 to 200x150, then rotates to 150x200.
	 */
	final Bitmap[] loadPhotoRow(final int rowIndex) {
		final Bitmap[] bitmaps = new Bitmap[4];
		final int startPathIndex = rowIndex * 4;
		for (int i = 0; i < 4; i++) {
			if (startPathIndex + i < photoPaths.length) {
				Bitmap bmForScale = BitmapFactory
						.decodeFile(photoPaths[(startPathIndex + i)]);
				final int paveWidth = (int) getResources().getDimension(
						R.dimen.model_album_photo_width);
				final int paveHeight = (int) getResources().getDimension(
						R.dimen.model_album_photo_height);
				if (bmForScale.getWidth() <= bmForScale.getHeight()) {
					bmForScale = Bitmap.createScaledBitmap(bmForScale,
							paveWidth, paveHeight, false);
				} else {
					Matrix matrix = new Matrix();
					// RESIZE THE BIT MAP
					float scaleRatio = (float) paveWidth / bmForScale.getWidth();
					matrix.setScale(scaleRatio, scaleRatio);
					// landscape photos are turned to portrait
					matrix.postRotate(-90, paveWidth / 2, paveHeight / 2);
					bmForScale = Bitmap.createBitmap(bmForScale, 0, 0,
							bmForScale.getWidth(), bmForScale.getHeight(),
							matrix, true);
				}
				bitmaps[i] = bmForScale;
			} else {
				bitmaps[i] = null;
			}
		}
		return bitmaps;
	}

	/**
	 * Fits the photo inside the screen while keeping its aspect ratio. On a 1080x1920 screen
	 * (ratio 0.5625), a 3000x4000 photo (0.75) becomes 1080x1440, and a 1000x4000 photo (0.25)
	 * becomes 480x1920.
	 */
	final Bitmap decodeFittedBitmap(final int index) {
		Point screenSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(screenSize);

		Bitmap bitmap = BitmapFactory.decodeFile(photoPaths[index]);
		float imageRatio = (float) bitmap.getWidth() / bitmap.getHeight();
		float screenRatio = (float) screenSize.x / screenSize.y;
		if (imageRatio < screenRatio) {
			return Bitmap.createScaledBitmap(bitmap,
					(int) (screenSize.y * imageRatio), screenSize.y, false);
		} else {
			return Bitmap.createScaledBitmap(bitmap, screenSize.x,
					(int) (screenSize.x / imageRatio), false);
		}
	}

	/**
	 * Only attaches a 300 ms fade-in to the zoom image; onTransitionDone starts it.
	 */
	private void finishWithTransition() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(300);
		alphaAnim.setRepeatCount(0);
		alphaAnim
				.setAnimationListener(new AlbumAnimationListener(
						this));
		zoomImage.setAnimation(alphaAnim);
	}

	final void onTransitionDone() {
		finishWithTransition();
		zoomImage.setVisibility(View.VISIBLE);
		// The animation must be attached first, because it is read back from the view here to
		// restart it.
		Animation animation = zoomImage.getAnimation();
		animation.reset();
		animation.start();
	};

	final void hideZoomView() {
		SoundManager.getInstance().playSe(1);
		zoomImage.setVisibility(View.GONE);
	}

	private File getPhotoDir() {
		return CameraController2.getSaveDirectory();
	}

	/**
	 * Keeps every name containing "jpg" anywhere, not only as an extension. The first pass nulls
	 * the others and counts the survivors; the second packs them into absolute paths. A null
	 * directory gives an empty array.
	 */
	private String[] listPhotoPaths() {
		File photoDir = getPhotoDir();
		if (null != photoDir) {
			String[] files = photoDir.list();
			int validFileCount = files.length;
			for (int i = 0; i < files.length; i++) {
				if (!files[i].contains("jpg")) {
					files[i] = null;
					validFileCount--;
				}
			}
			String dir = photoDir.getAbsolutePath();
			String paths[] = new String[validFileCount];
			int pathIndex = 0;
			for (int j = 0; j < files.length; j++) {
				if (null != files[j]) {
					paths[pathIndex++] = dir + "/" + files[j];
				}
			}
			return reversePaths(paths);
		} else {
			return new String[0];
		}
	}

	// Height left below the photo rows on the visible screen
	final int computeAvailableHeight() {
		final Rect visibleFrame = new Rect();
		final Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

		// Offset of the visible frame's top from the content view's top, subtracted from the
		// usable height below.
		final int sUseableAreaTop = visibleFrame.top
				- window.findViewById(android.R.id.content).getTop();
		final int rowHeight = (int) getResources().getDimension(
				R.dimen.model_album_photo_frame_height)
				+ (int) getResources().getDimension(
						R.dimen.model_album_photo_frame_margin_top);

		// Rounds up to whole rows of four: 4 photos give 1 row, 5 give 2.
		final int photoRowCount = (photoPaths.length - 1) / 4 + 1;

		final int spaceHeight = photoRowCount * rowHeight
				+ (int) getResources().getDimension(
						R.dimen.no_comment_margin_top_scroll);

		final int topHeight = visibleFrame.height()
				- (int) getResources().getDimension(R.dimen.ad_view_height)
				- sUseableAreaTop;

		// For example, visible height 1800 minus ad height 100 and offset 0 leaves 1700. Two rows
		// of 300 plus a 50 margin take 650, so the result is 1050.
		final int result = topHeight - spaceHeight;

		return result;
	}

	final void updateScrollState() {
		final int buttonHeight = (int) getResources().getDimension(
				R.dimen.model_album_button_height);
		final int availableHeight = computeAvailableHeight();
		// Scrolling is needed when the button cannot fit in the space left under the rows.
		if (buttonHeight > availableHeight) {
			needsScroll = true;
		} else {
			needsScroll = false;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker.create(this).trackScreen("/モデルアルバム");
		hideHelpButton();
		listView = (ListView) this.findViewById(R.id.listview);
		bringCurtainOnTopOf(listView);
		photoPaths = listPhotoPaths();
		// With no photos only the dialog appears, and no adapter or zoom handling is set up.
		if (photoPaths.length == 0) {
			removeTransitionView();
		} else {
			launchIntent();
			if (null != photoPaths) {
				listView.setAdapter(new ModelLessonAlbumAdapter(this));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The background music restarts looped on every resume, not only the first.
		SoundManager.getInstance().playBgmLooped(R.raw.bgm005fo, true);
	}
}
