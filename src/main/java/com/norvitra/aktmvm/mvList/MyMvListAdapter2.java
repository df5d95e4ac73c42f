package com.norvitra.aktmvm.mvList;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.store.StoreFileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Adapter over activity.mvItems. Each cell shows a title image and a background image, both read
 * from the directory that holds the item's "movie_id" file.
 */
class MyMvListAdapter2
  extends BaseAdapter
{
  final MyMvListActivity activity;
  
  MyMvListAdapter2(MyMvListActivity paramMyMvListActivity)
  {
    this.activity = paramMyMvListActivity;
  }
  
  /**
   * The title file is "<title_image>.png" beside the movie file. For example, movie_id
   * "/a/b/m.dat" with title_image "t" gives "/a/b/t.png".
   */
  private Bitmap loadMovieThumbnail(int paramInt)
  {
    Object localObject = (HashMap)this.activity.mvItems.get(paramInt);
    localObject = (String)((HashMap)localObject).get("title_image") + ".png";
    localObject = new File(new File((String)((HashMap)this.activity.mvItems.get(paramInt)).get("movie_id")).getParentFile(), (String)localObject);
    return StoreFileUtils.loadBitmap((File)localObject);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.mvItems.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    // Returns the movie path string, not the item map.
    return ((HashMap)this.activity.mvItems.get(paramInt)).get("movie_id");
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    CellViewHolder localCellViewHolder;
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      paramView = localLayoutInflater.inflate(R.layout.activity_my_mv_list_cell, paramViewGroup, false);
      localCellViewHolder = new CellViewHolder(this);
      localCellViewHolder.background = ((ImageView)paramView.findViewById(R.id.background));
      localCellViewHolder.title = ((ImageView)paramView.findViewById(R.id.title));
      paramView.setTag(localCellViewHolder);
    }
    else
    {
      localCellViewHolder = (CellViewHolder)paramView.getTag();
    }
    // A recycled cell is cleared before the new row's bitmap is decoded, so it drops the previous
    // row's image first.
    localCellViewHolder.title.setImageDrawable(null);
    Bitmap localBitmap = loadMovieThumbnail(paramInt);
    localCellViewHolder.title.setImageBitmap(localBitmap);
    localCellViewHolder.background.setImageDrawable(null);
    localBitmap = loadDemoBackground(paramInt);
    localCellViewHolder.background.setImageBitmap(localBitmap);
    return paramView;
  }
  
  /**
   * Unlike the title, the background name is used as stored, with no extension appended.
   */
  private Bitmap loadDemoBackground(int paramInt)
  {
    HashMap localHashMap = (HashMap)this.activity.mvItems.get(paramInt);
    String str = (String)localHashMap.get("demoBackground_image");
    File localFile = new File((String)localHashMap.get("movie_id")).getParentFile();
    return StoreFileUtils.loadBitmap(new File(localFile, str));
  }
}
