/*
 * Supplies one card for each entry of the activity's mvItems list; each entry is a map whose
 * movie_id holds a movie file path. Each card shows a title image and a background image. Both are
 * loaded as bitmaps from the directory that contains the movie file, on every bind. GridRowAdapter
 * pairs these card views into rows.
 */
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

class MyMvListAdapter2
  extends BaseAdapter
{
  final MyMvListActivity activity;
  
  MyMvListAdapter2(MyMvListActivity listActivity)
  {
    this.activity = listActivity;
  }
  
  private Bitmap loadMovieThumbnail(int position)
  {
    Object localObject = (HashMap)this.activity.mvItems.get(position);
    // title_image holds a base name with .png appended, so a value of x loads x.png from beside
    // the movie file.
    localObject = (String)((HashMap)localObject).get("title_image") + ".png";
    localObject = new File(new File((String)((HashMap)this.activity.mvItems.get(position)).get("movie_id")).getParentFile(), (String)localObject);
    return StoreFileUtils.loadBitmap((File)localObject);
  }
  
  @Override
  public int getCount()
  {
    return this.activity.mvItems.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    // Returns the movie file path, not the map.
    return ((HashMap)this.activity.mvItems.get(position)).get("movie_id");
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    CellViewHolder holder;
    if (convertView == null)
    {
      LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      convertView = inflater.inflate(R.layout.activity_my_mv_list_cell, parent, false);
      holder = new CellViewHolder(this);
      holder.background = ((ImageView)convertView.findViewById(R.id.background));
      holder.title = ((ImageView)convertView.findViewById(R.id.title));
      convertView.setTag(holder);
    }
    else
    {
      holder = (CellViewHolder)convertView.getTag();
    }
    // Both images are reloaded from disk on every bind, including for recycled cells.
    holder.title.setImageDrawable(null);
    Bitmap bitmap = loadMovieThumbnail(position);
    holder.title.setImageBitmap(bitmap);
    holder.background.setImageDrawable(null);
    bitmap = loadDemoBackground(position);
    holder.background.setImageBitmap(bitmap);
    return convertView;
  }
  
  private Bitmap loadDemoBackground(int position)
  {
    HashMap item = (HashMap)this.activity.mvItems.get(position);
    // Unlike title_image, this name is used as stored, with no extension added.
    String str = (String)item.get("demoBackground_image");
    File movieDir = new File((String)item.get("movie_id")).getParentFile();
    return StoreFileUtils.loadBitmap(new File(movieDir, str));
  }
}
