/*
 * Shows the frames from the frame CSV that QuizRepository reports as not owned, or a dialog when
 * there are none. onCreate reads the screen mode from the intent, loads the frame names, and then
 * installs QuizFrameGridAdapter or shows the no-frame dialog. onResume picks the BGM from the same
 * mode. Frame images load four per page and are sized to the album photo dimensions. The zoom
 * image is faded in by launchIntent followed by finishWithTransition, and onTransitionDone hides
 * it again.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.CsvReader;
import com.norvitra.aktmvm.g.AnalyticsTracker;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseActivity;
import com.norvitra.aktmvm.model.FrameData;
import com.norvitra.aktmvm.resourceids.ResourceIds;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class QuizFrameActivity extends BaseActivity {

	/**
	 * Frame names taken from the first CSV column; null when the CSV could not be read.
	 */
	ArrayList frameFiles;
	
	/**
	 * The "activity_type" extra: 1 picks the first screen name and bgm003roop, and any other value
	 * picks the second name and bgm2_001fr.
	 */
	int mode;
	int selectedIndex;
	
    
    ImageView zoomImage;   // フレーム表示用
    private ListView listView;
    
    boolean busy;
	
	public QuizFrameActivity() {
		super(ResourceIds.slot40);
	}
	
	private void setupList(ListView listView) {

		QuizFrameGridAdapter adapter = new QuizFrameGridAdapter(this);
		listView.setAdapter(adapter);
	}
	
    
	/**
	 * Returns the "activity_type" intent extra, or 0 when it is absent; onCreate stores it as
	 * mode.
	 */
	private int removeTransitionView() {
		
		Intent intent = getIntent();
		int activityType = intent.getIntExtra("activity_type", 0);
		
		return activityType;
	}
	
	
	/**
	 * A read failure is printed and leaves list null, so the result is null rather than empty. A
	 * readable CSV with no matching rows gives an empty list. Only column 0 of each row is used,
	 * as the name whose ownership is compared with owned.
	 */
	private ArrayList loadFrameFiles(boolean owned) {
	
		CsvReader reader = new CsvReader();
		List list = null;
		
		try {
			reader.openFile(QuizRepository.getFrameCsvPath(this));
			list = reader.readAll();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ArrayList result = null;
		if (list != null) {
			
			result = new ArrayList();
			int count = list.size();
			for (int i = 0; i < count; ++i) {
				String[] tmp = (String[])list.get(i);
				if (QuizRepository.isFrameOwned(this, tmp[0]) == owned) {
					result.add(tmp[0]);
				}
			}
		}
		
		return result;
	}
    
    private void launchIntent() {

    	// Builds a 300 ms fade-in and attaches it to zoomImage without starting it.
    	// finishWithTransition depends on this to get it back through getAnimation.
    	AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
    	alpha.setDuration(300);
    	alpha.setRepeatCount(0);
    	alpha.setAnimationListener(new FrameAnimationListener(this));
    	zoomImage.setAnimation(alpha);    	
    }
    

	final Bitmap[] loadPageBitmaps(int page) {
		
		Bitmap[] result = new Bitmap[4];
		// Page p covers indices 4p to 4p+3, e.g. page 2 reads 8 to 11. Slots past the end, or
		// whose file failed to load, stay null.
		int startIndex = page * 4;
		
		for (int i = 0; i < 4; ++i) {

			// ファイルが最後でないなら
			if (startIndex + i < frameFiles.size()) {
				
				Bitmap bitmap = loadFrameBitmap(startIndex+i);
				if (bitmap == null) {
					result[i] = null;
					continue;
				}
				
				// リサイズする
				int width = (int) getResources().getDimension(R.dimen.model_album_photo_width);
		    	int height = (int) getResources().getDimension(R.dimen.model_album_photo_height);

				// 横幅が縦幅以下ならそのまま拡大縮小
				if (bitmap.getWidth() <= bitmap.getHeight()) {
					
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
					result[i] = newBitmap;
				}
				// 横幅のほうが大きければ 90°回転して読み込む
				else {
					// Landscape images are scaled by width/bitmapWidth on both axes and turned a
					// quarter turn counter-clockwise. For example, 800x600 with width 200 scales
					// by 0.25 to 200x150. createBitmap sizes its output to the transformed bounds,
					// so the result is 150x200.
					Matrix matrix = new Matrix();
					float scaleWidth = ((float)width) / bitmap.getWidth();
					matrix.setScale(scaleWidth, scaleWidth);
					matrix.postRotate(-90, width / 2, height / 2);
					
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					result[i] = newBitmap;
				}
			}
			else {
				result[i] = null;
			}
		}
		
		return result;
	}
	
	final Bitmap loadFrameBitmap(int index) {

		String file = (String)frameFiles.get(index);
		String folder = QuizRepository.getFrameFolder(this, file);
		
		// The frame's set file gives the image's base name. That name in the frame folder is tried
		// as .jpg and then as .png, and null comes back if neither loads.
		FrameData data = FrameData.loadFrame(this, 0,0, QuizRepository.getFrameSetPath(this, file));
		String path = folder +"/"+ data.getTname();
		
		Bitmap bitmap = BitmapLoader.loadBitmapFile(path + ".jpg");
		if (bitmap == null) {
			bitmap = BitmapLoader.loadBitmapFile(path + ".png");
		}
		return bitmap;
	}
	
	/**
	 * launchIntent must run first so that getAnimation returns the new fade. reset lets the fade
	 * replay from its start on every call.
	 */
	final void finishWithTransition() {
		launchIntent();
		zoomImage.setVisibility(View.VISIBLE);
    	
        Animation animation = zoomImage.getAnimation();
        animation.reset();
        animation.start();
	}
	final void onTransitionDone() {
		SoundManager.getInstance().playSe(1);
        zoomImage.setVisibility(View.GONE);
	}
    
	private void showNoFrameDialog() {
		
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.verification).setMessage(R.string.quiz_frame_no_frame);
		builder.addButton(R.string.ok, 0, new ReturnToTopClickListener(this));
		builder.show();
	}
	final void showGetQuestionDialog() {
		
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setMessage(R.string.quiz_frame_get_question);
		builder.addButton(R.string.quiz_frame_get, 0, new FrameAnswerClickListener(this));
		builder.addButton(R.string.quiz_frame_change, 1, new FrameNextClickListener(this));
		builder.show();
	}
	final void showDidGetDialog() {
		
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.quiz_frame_did_get_title).setMessage(R.string.quiz_frame_did_get_message);
		builder.addButton(R.string.ok, 0, new FrameHomeClickListener(this));
		builder.show();
	}
	    
	@Override
    protected void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        hideHelpButton();
        
        // mode must be set here because onResume chooses the BGM from it.
        mode = removeTransitionView();
        if (mode == 1) {
        	AnalyticsTracker.create(this).trackScreen("/クイズフレーム選択");
        }
        else {
        	AnalyticsTracker.create(this).trackScreen("/クイズフレーム確認");
        }
        
        frameFiles = loadFrameFiles(false);
        busy = false;
        
        listView = (ListView)findViewById(R.id.listview);
        zoomImage = (ImageView)findViewById(R.id.zoom_image);
        
        bringCurtainOnTopOf(listView);

        // A failed read (null) and an empty list both lead to the no-frame dialog, and then
        // neither the adapter nor the zoom click listener is installed.
        if (frameFiles != null && frameFiles.size() > 0) {
            setupList(listView);
            zoomImage.setOnClickListener(new FrameCheckClickListener(this));
        }
        else {
        	showNoFrameDialog();
        }
	}
	
	
    @Override
    public void onResume() {
        super.onResume();

        //  画面の種類に応じてBGMを変更
        int bgmId;
        if (mode == 1) {
        	bgmId = R.raw.bgm003roop;
        }
        else {
        	bgmId = R.raw.bgm2_001fr;
        }
        SoundManager.getInstance().playBgmLooped(bgmId, true);
    }
}
