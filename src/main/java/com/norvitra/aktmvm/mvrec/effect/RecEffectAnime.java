/*
 * Draws the effect frame for a given time onto a canvas, driven by records read from an asset file
 * in the constructor. On each call it picks the active record. It then either delegates to an
 * effect class created by reflection from the record's class name, or draws one body image scaled
 * to the screen height, optionally mirrored. The current bitmap or effect object is kept between
 * calls and replaced only when a different one is named; switching modes frees the other mode's
 * resource. setScreen must be called before drawing.
 */
package com.norvitra.aktmvm.mvrec.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RecEffectAnime
{

  private Context mContext;
  private String mBasePath;
  private List animeDatas;
  private Bitmap shotBitmap;
  /**
   * Name of whatever is loaded now: an image file name in image mode or an effect class name in
   * class mode. Both reuse checks compare against it.
   */
  private String shotBitmapName;
  private int shotBitmapFlip;
  private int screenW;
  private int screenH;
  /**
   * Effect instance, cast to RecEffectClassBase on every use; null while image mode is active.
   */
  private Object classObject;

  public RecEffectAnime(Context context, String s, String s1)
  {
    mContext = context;
    mBasePath = s;
    animeDatas = new ArrayList();
    // No PageAnimeSound is passed, so sound names in headers are not loaded, and the end time the
    // reader returns is discarded.
    PageAnimeDataReader.readInAssets(context, null, animeDatas, mBasePath, s1);
    shotBitmap = null;
  }

  public void drawOnCanvas(Canvas canvas, long l)
  {
    // Stays at the draw time when no record has started yet; it is used only as the start time
    // given to a new effect.
    long startTime = l;
    Object bodyData = null;
    String className = null;
    // for each effect step in animeDatas
    for(int i = 0; i < animeDatas.size(); i++)
    {
      	PageAnimeData animeData = (PageAnimeData)animeDatas.get(i);
        // Records are scanned in list order, and the first one that started at or before l and
        // yields something wins.
        if(animeData.headData.statTime <= l)        
        {
          	startTime = animeData.headData.statTime;
            // A class record wins as soon as it has started, however long ago that was.
            if(animeData.headData.mode == 3)
            {
              className = animeData.headData.className;
              break;
            }
            if(animeData.headData.mode == 2 || animeData.headData.mode == 3)
            {
              // A repeat record keeps showing its first body image for as long as it is the first
              // match.
              bodyData = (PageAnimeData.BodyData)animeData.bodyDatas.get(0);
              break;
            }
            // Picks the body entry from elapsed time. With a start of 1000 and a draw at 1200, 200
            // / 83.333336 = 2.4, so index 2. Once the index passes the last entry, this record is
            // skipped and the scan goes on.
            int effectStep = (int)((l - animeData.headData.statTime) / 83.333336F);
            if ( effectStep < animeData.bodyDatas.size())
            {
              bodyData = (PageAnimeData.BodyData)animeData.bodyDatas.get(effectStep);
              break;
            }
        }
    }
    if(className != null)
    {
        // Any loaded image is freed when a class effect takes over.
        if(shotBitmap != null)
        {
            shotBitmap.recycle();
            shotBitmap = null;
            System.gc();
        }
        // The current effect object is reused only if it was created for this same class name.
        if(classObject != null && shotBitmapName.equals(className))
        {
        } else
        {
          	classObject = null;
            try
            {
                // effect classes are looked up by name in this package
                String s1 = RecEffectAnime.class.getPackage().getName();
                String s2 = (new StringBuilder(String.valueOf(s1))).append(".").append(className).toString();
                Class class1 = Class.forName(s2);
                // Needs a no-argument constructor and a subclass of RecEffectClassBase. A failed
                // lookup or instantiation is printed, while a wrong type throws ClassCastException
                // from the cast.
                classObject = class1.newInstance();
                ((RecEffectClassBase)classObject).initSetup(mContext, mBasePath, startTime, screenW, screenH);
                // Set only after setup succeeds, so a failed creation is tried again on the next
                // draw.
                shotBitmapName = className;
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                classnotfoundexception.printStackTrace();
            }
            catch(InstantiationException instantiationexception)
            {
                instantiationexception.printStackTrace();
            }
            catch(IllegalAccessException illegalaccessexception)
            {
                illegalaccessexception.printStackTrace();
            }
        }
        // If creation failed, nothing is drawn for this frame.
        if(classObject != null)
        {
            ((RecEffectClassBase)classObject).drawOnCanvas(canvas, l);
        }
    } else
    {
        // Leaving class mode releases the effect before any image is drawn.
        if(classObject != null)
        {
            ((RecEffectClassBase)classObject).release();
            classObject = null;
        }
        if(bodyData != null)
        {
            String s = ((PageAnimeData.BodyData) (bodyData)).imageFileName;
            // Reloads only when the image name differs from the stored one, which after class mode
            // holds the class name.
            if(shotBitmapName == null || !shotBitmapName.equals(s))
            {
                if(shotBitmap != null)
                {
                    shotBitmap.recycle();
                    shotBitmap = null;
                    System.gc();
                }
                shotBitmapName = s;
                shotBitmap = getBitmapInAssets((new StringBuilder(String.valueOf(mBasePath))).append("/").append(shotBitmapName).toString());
                // The flip is taken only on reload. A later body with the same image but a
                // different flip keeps the old flip.
                shotBitmapFlip = ((PageAnimeData.BodyData) (bodyData)).flip;
            }
            // draw the image scaled to the screen height
            if(shotBitmap != null)
            {
                Rect rect = new Rect(0, 0, shotBitmap.getWidth(), shotBitmap.getHeight());
                // j is the width that keeps the aspect ratio at full screen height. For example, a
                // 1000x500 image on a 1280x720 screen gives j = 1440 and k = -80, so it is drawn
                // from x -80 to 1360.
                int j = Math.round(((float)shotBitmap.getWidth() / (float)shotBitmap.getHeight()) * (float)screenH);
                int k = (screenW - j) / 2;
                Rect rect1 = new Rect(k, 0, k + j, screenH);
                if(shotBitmapFlip != 0)
                {
                    // Save and restore keep the mirror transform from affecting later drawing on
                    // the same canvas.
                    canvas.save();
                    // Any non-zero flip mirrors the image horizontally around the centre of the
                    // drawn rectangle.
                    canvas.scale(-1F, 1.0F, rect1.exactCenterX(), screenH / 2);
                    canvas.drawBitmap(shotBitmap, rect, rect1, null);
                    canvas.restore();
                } else
                {
                    canvas.drawBitmap(shotBitmap, rect, rect1, null);
                }
            }
        }
    }
  }


  /**
   * Returns null when the asset cannot be opened or decoded; the stream is closed in either case.
   */
  protected Bitmap getBitmapInAssets(String s)
  {
      Bitmap bitmap = null;
      AssetManager assetmanager = mContext.getAssets();
      InputStream inputstream = null;
      try
      {
          inputstream = assetmanager.open(s);
          bitmap = BitmapFactory.decodeStream(inputstream);
      }
      catch(IOException ioexception)
      {
      }
      finally
      {
          if(inputstream != null)
          {
              try
              {
                  inputstream.close();
              }
              catch(IOException ioexception3) { }
          }
      }
      return bitmap;
  }

  /**
   * Frees the effect object and the bitmap, then drops the record list and context, so
   * drawOnCanvas must not be called afterwards.
   */
  public void release()
  {
    if(classObject != null)
    {
        ((RecEffectClassBase)classObject).release();
        classObject = null;
    }
    if(shotBitmap != null)
    {
        shotBitmap.recycle();
        shotBitmap = null;
        System.gc();
    }
    animeDatas = null;
    mBasePath = null;
    mContext = null;
  }

  /**
   * Width and height in pixels, used for image scaling and passed to effect setup. An effect
   * created earlier keeps the size it was set up with.
   */
  public void setScreen(int i, int j)
  {
    screenW = i;
    screenH = j;
  }
}
