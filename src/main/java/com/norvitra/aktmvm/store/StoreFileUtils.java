/*
 * Static helpers that load bitmaps and build path strings, mostly under the directory that
 * StoreItem.getDanceFilePath returns for a group index.
 */
package com.norvitra.aktmvm.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvitra.aktmvm.MediaAssetNames;
import com.norvitra.aktmvm.security.Md5Hasher;

import java.io.File;

public class StoreFileUtils
{
  public static Bitmap loadBitmap(File input)
  {
    Bitmap returnedBitmap = null;
    // Returns null without decoding when the file is null or missing; decodeFile can also return
    // null for unreadable data.
    if ((input != null) && (input.exists()))
    {
      returnedBitmap = BitmapFactory.decodeFile(input.getAbsolutePath());
    }

    return returnedBitmap;
  }

  public static String getMovieInstructionPath(int groupId)
  {
    String tempPath = null;
    // groupId indexes MediaAssetNames.groupNames directly, so it must lie within that array.
    tempPath = "movie_instruction" + File.separator + MediaAssetNames.groupNames[groupId];

    return tempPath;
  }

  public static String getStoreFilePath(Context context, int groupId, String path)
  {
    String outputPath = null;

    String storePath = StoreItem.getDanceFilePath(context, groupId);
    outputPath = storePath + "/" + path;
    return outputPath;
  }

  public static String getHashedFilePath(Context context, int groupId, String path)
  {
    String outputPath = null;

    String storePath = StoreItem.getDanceFilePath(context, groupId);
    // Hashes the path without its last extension, so "a/b.zip" hashes "a/b"; a path with no dot
    // makes lastIndexOf return -1 and substring throw.
    String hashedName = Md5Hasher.md5HashSafe(path.substring(0, path.lastIndexOf(".")));

    outputPath = storePath + "/" + hashedName;
    return outputPath;
  }
}
