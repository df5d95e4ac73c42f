/*
 * Enumerates the store's songs and bundles by numeric id and keeps a purchase flag and an update
 * string for each item in the default SharedPreferences, keyed by the constant name. resolveItems
 * expands each bundle into its three member songs and appends kiraKiraDays when DanceDownloader
 * reports it downloaded. isPurchased ties the stored flag to DanceDownloader: an item that is not
 * downloaded reads as not purchased, and its flag is reset.
 */
package com.norvitra.aktmvm.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.download.DanceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum StoreItem
{
	kiraKiraDays(1),

	idolKatsudou(2),

	signalize(3),

	kiraPower(4),

	duDuWaDoIt(16),

	letsAikatsu(32),

	goodMorningMyDream(48),

	purchaseItem3set(9), 

	purchaseItem3set2(96), 

	noItem(0);

  private final int id;

  private StoreItem(int i)
  {
    this.id = i;
  }

  /**
   * Linear search over values(); the ids are distinct, so the first match is the only one, and any
   * unknown id maps to noItem.
   */
  public static StoreItem fromId(int i)
  {
    for (StoreItem item : values())
    {
      if (item.getId() == i)
        return item;
    }
    return noItem;
  }

  public static String getDanceFilePath(Context context, int input)
  {
    // input indexes StoreTopActivity.musicPackFileNames; a name such as "x.zip" yields the storage
    // dir followed by "/dance/x".
    String zipName = StoreTopActivity.musicPackFileNames[input];
    String root = "dance/" + zipName;
    // strip the 4-character file extension
    String shortName = root.substring(0, root.length() - 4);

    File root_external = StorageDirs.getStorageDir(context);

    return root_external.getAbsolutePath() + "/" + shortName;
  }

  private static String getPrefKey(StoreItem item)
  {
    return "store_" + item.name();
  }

  /**
   * Walks inputItems in order, replacing each bundle with its members and skipping any item
   * already in result.
   */
  public static ArrayList<StoreItem> resolveItems(Context context, List<StoreItem> inputItems)
  {
    ArrayList<StoreItem> result = new ArrayList<StoreItem>();

    for (int i = 0; i < inputItems.size(); i++)
      if (((StoreItem)inputItems.get(i)).isBundle())
      {
        addBundleItems(result, (StoreItem)inputItems.get(i));
      }
      else if (!result.contains(inputItems.get(i))) {
        result.add((StoreItem)inputItems.get(i));
      }
    // This append has no contains check, so kiraKiraDays appears twice if inputItems also held it.
    if (DanceDownloader.isDownloaded(context, kiraKiraDays)) {
      result.add(kiraKiraDays);
    }
    return result;
  }

  /**
   * A constant that is not a bundle leaves members null and adds nothing; members keep their
   * listed order and are not repeated.
   */
  private static void addBundleItems(ArrayList<StoreItem> items, StoreItem bundle)
  {
    StoreItem[] members = null;
    if (bundle.equals(purchaseItem3set))
      members = new StoreItem[] { idolKatsudou, signalize, kiraPower };
    else if (bundle.equals(purchaseItem3set2))
      members = new StoreItem[] { duDuWaDoIt, letsAikatsu, goodMorningMyDream };
    if (members != null)
      for (StoreItem member : members)
        if (!items.contains(member))
          items.add(member);
  }

  private static String getUpdateKey(StoreItem item)
  {
    return "update_store_" + item.name();
  }

  /**
   * Only the two 3set constants count as bundles.
   */
  private boolean isBundle()
  {
    return (equals(purchaseItem3set)) || (equals(purchaseItem3set2));
  }

  public int getId()
  {
    return this.id;
  }

  public void saveUpdateValue(Context context, String value)
  {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String key = getUpdateKey(this);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(key, value);
    // commit writes synchronously, and its boolean result is not checked.
    editor.commit();
  }

  public void saveFlag(Context context, boolean flag)
  {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String key = getPrefKey(this);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(key, flag);
    editor.commit();
  }

  /**
   * Reading has a side effect: when the item is not downloaded, its stored flag is overwritten
   * with false and false is returned. Otherwise the stored flag, which defaults to false, is
   * returned.
   */
  public boolean isPurchased(Context context)
  {
    boolean result = false;

    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String key = getPrefKey(this);

    if (!DanceDownloader.isDownloaded(context, this)) {
      saveFlag(context, false);
    }
    else
    {
      result = pref.getBoolean(key, false);
    }

    return result;
  }

  public String getUpdateValue(Context context)
  {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String key = getUpdateKey(this);

    // Returns null when no update value was ever saved for this item.
    return pref.getString(key, null);
  }
}
