/*
 * Background thread that fills a caller-supplied Bitmap array with thumbnails of a fixed width and
 * height, one slot per index, taking file paths and gray flags from two parallel lists. For each
 * index it loads the file if it exists, scales portrait images directly or rotates and scales the
 * others, and turns the result gray when the matching flag is false; a missing file gets a shared
 * blank image instead. Slots fill in order, so the caller can poll getLoadedCount to see how many
 * leading slots are ready, and call cancel to stop before the next index starts.
 */
package com.norvitra.aktmvm.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.security.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

public class CardThumbnailThread
  extends Thread
{
  private int loadedCount;
  private int total;
  private int width;
  private int height;
  private ArrayList paths;
  private Bitmap[] thumbnails;
  private ArrayList grayFlags;
  private Bitmap blankBitmap;
  private Bitmap blankGrayBitmap;
  private boolean cancelled;
  private Context context;
  
  public CardThumbnailThread(Context context, Bitmap[] thumbnails, ArrayList paths, ArrayList grayFlags, int width, int height)
  {
    this.context = context;
    this.loadedCount = 0;
    
    this.thumbnails = thumbnails;
    this.paths = paths;
    this.grayFlags = grayFlags;
    this.width = width;
    this.height = height;
    
    // The loop count comes from the array length, so paths and grayFlags must each hold at least
    // that many entries.
    this.total = this.thumbnails.length;
  }
  
  private Bitmap toGrayscale(Bitmap bitmap)
  {
    // The output always has the thread's width and height; the input is drawn at the origin
    // without scaling.
    Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    
    ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.setSaturation(0.0F);
    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    // The source is recycled here, so the reference passed in must not be drawn again after this
    // call.
    bitmap.recycle();
    
    return result;
  }
  
  private Bitmap loadDecryptedBitmap(String path)
  {
    File file = new File(path);
    if (file.exists())
    {
      String str = file.getAbsolutePath();
      // A file that is not there yields null, which run() replaces with the blank image.
      return BitmapLoader.loadBitmapFile(str);
    }
    return null;
  }
  
  // Same as toGrayscale, but keeps the source bitmap alive
  private Bitmap toGrayscaleCopy(Bitmap bitmap)
  {
    Bitmap result = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    
    ColorMatrix colorMatrix = new ColorMatrix();
    colorMatrix.setSaturation(0.0F);
    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    
    return result;
  }
  
  private Bitmap rotateAndScale(Bitmap bitmap)
  {
    Matrix matrix = new Matrix();
    // The source width is mapped onto the target height because the 270 degree turn makes that
    // side vertical; a 400-wide source with height 200 gives a scale of 0.5.
    float scale = (float)this.height / bitmap.getWidth();
    matrix.setScale(scale, scale, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    matrix.postRotate(270.0F);
    
    // createBitmap applies both the scale and the rotation with filtering, and the source is
    // recycled right after.
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    bitmap.recycle();
    
    return rotated;
  }
  
  public int getLoadedCount()
  {
    return this.loadedCount;
  }
  
  public void cancel()
  {
    synchronized (this)
    {
      this.cancelled = true;
    }
  }
  
  @Override
  public void run()
  {
    int i = this.total;
    for (int j = 0; j < i; j++)
    {
      boolean stop;
      // The flag is read under the same lock that cancel() writes it with, so a cancel is seen
      // before the next index; an image already being loaded is not interrupted.
      synchronized (this)
      {
        stop = this.cancelled;
      }
      if (stop) {
        break;
      }
      Bitmap bitmap = loadDecryptedBitmap((String)this.paths.get(j));
     
      Bitmap thumbnail;
      if (bitmap != null)
      {
        // Only images taller than wide are scaled straight to width by height; square and
        // landscape images go through rotateAndScale.
        if (bitmap.getWidth() < bitmap.getHeight()) {
          thumbnail = Bitmap.createScaledBitmap(bitmap, this.width, this.height, false);
        } else {
          thumbnail = rotateAndScale(bitmap);
        }
        // A false flag turns the thumbnail gray.
        if (!((Boolean)this.grayFlags.get(j)).booleanValue()) {
          thumbnail = toGrayscale(thumbnail);
        }
        // createScaledBitmap returns the source itself when it already has the target size
        if (thumbnail != bitmap) {
          bitmap.recycle();
        }
      }
      else
      {
        if (this.blankBitmap == null)
        {
          // The blank image is decoded and scaled once, then shared, so every missing slot points
          // at the same Bitmap object.
          this.blankBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.cardlist_blank);
          this.blankBitmap = Bitmap.createScaledBitmap(this.blankBitmap, this.width, this.height, false);
        }
        if (!((Boolean)this.grayFlags.get(j)).booleanValue())
        {
          if (this.blankGrayBitmap == null) {
            // Built through toGrayscaleCopy because blankBitmap must stay usable for later slots
            // that need the colour version.
            this.blankGrayBitmap = toGrayscaleCopy(this.blankBitmap);
          }
          thumbnail = this.blankGrayBitmap;
        }
        else
        {
          thumbnail = this.blankBitmap;
        }
      }
      this.thumbnails[j] = thumbnail;
      // Incremented only after the slot is stored, so the count tracks how many leading slots have
      // been filled.
      this.loadedCount += 1;
    }
  }
}
