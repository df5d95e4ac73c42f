/*
 * Supplies one grid cell per saved recording. getView inflates a cell or reuses one through
 * ViewHolder, then loads the thumbnail through SoundManager. It loads the song title and
 * background images from the dance file path of the record's mvId and splits createdAt into date
 * and time labels. getCount and getItem treat a null array as empty. While itemsClickable is
 * false, each bound cell gets an MvItemClickListener that opens the detail screen.
 */
package com.norvitra.aktmvm.mvList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;
import com.norvitra.aktmvm.Utils.HfitImageView;
import com.norvitra.aktmvm.database.MvItem;
import com.norvitra.aktmvm.store.StoreFileUtils;
import com.norvitra.aktmvm.store.StoreItem;

import java.io.File;

/**
 * MVのサムネイル・タイトル・日時を表示するアダプタ
 *
 */
public class MyMvListAdapter extends  BaseAdapter {
	/** コンテキスト。*/
	Context context ;

	private MvItem[] mvs;

	/**
	 * Obtained once in the constructor from the context's layout inflater service and used for
	 * every new cell.
	 */
	private LayoutInflater inflater = null;

	/**
	 * True when taps on the cells go to the GridView's OnItemClickListener.
	 */
	private boolean itemsClickable = false;

	public void setItemsClickable(boolean itemsClickable) {
		this.itemsClickable = itemsClickable;
	}

	public MyMvListAdapter(Context context, MvItem[] myVideos) {
		this.context = context;
		this.mvs = myVideos;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Unlike the detail screen, stage 0 is not mapped to 1: stage 2 loads "songtitle_02.png" and
	 * stage 0 loads "songtitle_00.png".
	 */
	private Bitmap loadSongTitle(int stage) {
		String filename = "songtitle_0" + stage +".png";
		String path =  StoreItem.getDanceFilePath(context.getApplicationContext(),stage );
		File f = new File(path);
		File file = new File(f, filename);
		return StoreFileUtils.loadBitmap(file);
	}

	private Bitmap loadBackground(int stage) {
		// Same naming as the song title: stage 4 loads "mvlist_bg_04.png".
		String filename = "mvlist_bg_0" + stage +".png";
		String path =  StoreItem.getDanceFilePath(context.getApplicationContext(),stage );
		File f = new File(path);
		File file = new File(f, filename);
		return StoreFileUtils.loadBitmap(file);
	}

	public int getCount(){
		return mvs == null ? 0 : mvs.length;
	}

	public Object getItem(int position) {
		// A position at or past the end gives null; a negative position reaches the array access.
		if ( mvs == null || position >= mvs.length )
			return null;
		return mvs[position];
	}
	public long getItemId(int position) {
		// The id is the position itself, so ids follow the array order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// Indexes the array directly, so the caller must pass a position below getCount.
		final MvItem item = mvs[position];
		ViewHolder holder;
		// A new cell stores its five views in a ViewHolder tag. A reused cell reads them back
		// instead of searching its layout again.
		if(v == null){
			v = inflater.inflate(R.layout.activity_my_rec_mv_list_cell, parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (HfitImageView)v.findViewById(R.id.hfitImageView_thumbnail);
			holder.recBackground = (ImageView)v.findViewById(R.id.rec_background);
			holder.titleView = (ImageView)v.findViewById(R.id.title_rec_view);
			holder.dateView = (TextView)v.findViewById(R.id.mvDateTextView);
			holder.timeView = (TextView)v.findViewById(R.id.mvTimeTextView);
			v.setTag(holder);
		}
		else {
			holder = (ViewHolder)v.getTag();
		}

		SoundManager sman = SoundManager.getInstance();
		Bitmap thumnailBitMap = sman.loadBitmap(item.thumbnailFileName);
		// A null thumbnail leaves whatever bitmap the reused cell already showed.
		if ( thumnailBitMap != null ) {
			holder.thumbnail.setImageBitmap(thumnailBitMap);
		}

		// Each image is cleared before the newly loaded bitmap is set on it.
		holder.titleView.setImageDrawable(null);
		Bitmap b = loadSongTitle( item.mvId);
		holder.titleView.setImageBitmap(b);

		holder.recBackground.setImageDrawable(null);
		b = loadBackground( item.mvId);
		holder.recBackground.setImageBitmap(b);

		// Dashes are replaced before cutting, so the date is the first ten characters with slashes
		// and the time is the last eight. A value shaped yyyy-MM-dd HH:mm:ss gives yyyy/MM/dd and
		// HH:mm:ss, keeping the seconds that the detail screen drops.
		String dateAndTime = item.createdAt;
		dateAndTime = dateAndTime.replace("-", "/");
		String dateString = dateAndTime.substring(0, 10);
		// createdAt must be at least ten characters long, or the substring calls throw.
		String timeString = dateAndTime.substring(dateAndTime.length() - 8 );

		holder.dateView.setText(dateString);
		holder.timeView.setText(timeString);

		// A new listener on each bind, so a recycled cell opens its current position. When the
		// items are clickable through the grid, the cell keeps no listener of its own.
		if (!itemsClickable) {
			v.setOnClickListener(new MvItemClickListener(this, position));
		}
		return v;
	}
}
