/*
 * Keeps pages of sound-effect entries read from assets and plays each entry's sound once its start
 * time is reached. loadAssets appends one page per call; playDue, called with the current time,
 * plays entries not yet played and marks them; updatePlayed re-marks every entry against a new
 * start time so playback can resume elsewhere. Only entries with a soundPoolId of 0 or more are
 * considered.
 */
package com.norvitra.aktmvm;

import android.content.Context;

import com.norvitra.aktmvm.mvrec.effect.PageAnimeData;
import com.norvitra.aktmvm.mvrec.effect.PageAnimeDataReader;
import com.norvitra.aktmvm.mvrec.effect.PageAnimeSound;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PageSoundPlayer{
	final MediaPlayer2 owner;
	

	private Context context;
    private PageAnimeSound sound;
    private List pageLists ;
	
	public PageSoundPlayer(MediaPlayer2 owner,Context c,String soundFile){
		this.owner = owner;
		this.context = c;
		this.sound = new PageAnimeSound(c, soundFile);
		pageLists = new ArrayList();
       
	}
	
	/**
	 * Must be the last call: sound and pageLists become null, so the other methods cannot run
	 * afterwards.
	 */
	public void release(){
		context = null;
		sound.release();
		sound = null;
		pageLists = null;
	}
	
	/**
	 * Entries due at or after startTime become unplayed, earlier ones played: with startTime
	 * 3,000, an entry at 2,000 will not sound again and one at 3,000 will.
	 */
	public void updatePlayed(long startTime){
		for ( Iterator l_pages = this.pageLists.iterator(); l_pages.hasNext(); )
		{
			List<PageAnimeData>l_page = (List)l_pages.next();
			// それぞれの効果音をチェック
			for ( Iterator l_effects = l_page.iterator(); l_effects.hasNext(); )
			{
				PageAnimeData l_data = (PageAnimeData)l_effects.next();
				// SEか?
				if ( l_data.headData.soundPoolId >= 0 )
				{
					// 開始時刻以降か?
					if (l_data.headData.statTime >= startTime) 
					{
						//初始化是否播放标记
						l_data.isPlayed=false;
					}else{
						//标记为已播放
						l_data.isPlayed=true;
					}
				}
			}
		}
	}
	
	public void loadAssets(String projectName,String fileName){
		 // 音声を読み込み
        List<PageAnimeData>l_page = new ArrayList();
        PageAnimeDataReader.readInAssets( context, this.sound, l_page, projectName, fileName);
        pageLists.add(l_page);
	}
	
	/**
	 * Each entry plays at most once until updatePlayed resets it; all entries that fell due since
	 * the last call play in this call.
	 */
	public void playDue(long startTime){
		for ( Iterator l_pages = this.pageLists.iterator(); l_pages.hasNext(); )
		{
			List<PageAnimeData> l_page = (List)l_pages.next();
			for ( Iterator l_effects = l_page.iterator(); l_effects.hasNext(); )
			{
				PageAnimeData l_data = (PageAnimeData)l_effects.next();
				// SEか?
				if ( l_data.headData.soundPoolId >= 0 )
				{
					// すでに再生されているか?
					if ( l_data.isPlayed == false )
					{
						// 再生時刻に達したか?
						if ( l_data.headData.statTime <= startTime )
						{
							l_data.isPlayed=false;
                            this.sound.playSe(l_data.headData.soundPoolId);
                            l_data.isPlayed=true;

						}
					}
				}
			}
		}
	}
}
