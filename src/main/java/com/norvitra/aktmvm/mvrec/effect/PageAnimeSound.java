/*
 * Loads sound effects named in animation headers into a SoundPool and caches each sample id under
 * the name as given, so each name is loaded once.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.media.SoundPool;

import java.io.File;
import java.util.HashMap;

public class PageAnimeSound
{

	private Context mContext;
	private SoundPool mSePlayer;
	private HashMap mSeNames;

	public PageAnimeSound(Context context, String s)
	{
		mContext = context;
		// Up to 10 simultaneous streams on stream type 3 (AudioManager.STREAM_MUSIC), with source
		// quality 0.
		mSePlayer = new SoundPool(10, 3, 0);
		mSeNames = new HashMap();
	}

	public void playSe(int i)
	{
		mSePlayer.play(i, 1.0F, 1.0F, 0, 0, 1.0F);
	}

	public void release()
	{
		if (mSePlayer != null)
		{
			mSePlayer.release();
			mSePlayer = null;
		}
	}

	/**
	 * Strips the directory and extension to find a raw resource, so se/click.ogg looks up
	 * raw/click. An unknown name returns -1 and is not cached, so it is looked up again on the
	 * next call.
	 */
	public int setSeData(String s)
	{
		if (!mSeNames.containsKey(s))
		{
			String s1 = (new File(s)).getName();
			int i = s1.lastIndexOf(".");
			if (i != -1)
				s1 = s1.substring(0, i);
			int j = mContext.getResources().getIdentifier(s1, "raw",
					mContext.getPackageName());
			if (j <= 0)
				return -1;
			int k = mSePlayer.load(mContext, j, 1);
			HashMap hashmap = mSeNames;
			Integer integer = Integer.valueOf(k);
			hashmap.put(s, integer);
			return k;
		} else
		{
			Integer integer1 = (Integer) mSeNames.get(s);
			return integer1.intValue();
		}
	}
}
