/*
 * Keeps the last recording's details and an unfinished-encode flag in the private "recordHistory"
 * preferences, and shows the dialog that offers to convert a leftover recording. saveRecord and
 * loadRecord share the key names and the English-locale date pattern, so a change to one must be
 * made in the other. The unfinished-encode flag is checked against recCamera.mp4 in the storage
 * directory, and clearRecord leaves that flag untouched.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.Utils.IntPair;
import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.base.AlertDialogBuilder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 録画履歴のクラス
 *
 * 以下の情報を保持する。<br>
 * ・未変換の動画があるかどうか<br>
 * ・どのＭＶか<br>
 * ・録画した日付<br>
 * ・エンコードビットレート<br>
 * ・エンコードＦＲ<br>
 *
 */
public class RecordHistory
{
  static public void saveRecord(Context context, int mvNumber, Date date, IntPair config)
  {
    // Does nothing if any argument is null; the config pair's primary is stored as the bit rate
    // and its secondary as the frame rate.
    if (context != null && config != null && date != null)
    {
      SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
      String dateStr = sdf.format(date);

      SharedPreferences prefs = context.getSharedPreferences("recordHistory", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // An mvNumber of -1 would be read back by loadRecord as no record, because -1 is its default
      // for a missing key.
      editor.putInt("recHistoryMVType", mvNumber);
      editor.putString("recHistoryRecDate", dateStr);
      editor.putInt("recHistoryBitRate", config.primary);
      editor.putInt("recHistoryFrameRate", config.secondary);
      // commit writes synchronously before it returns.
      editor.commit();
    }
  }

  static public void showConvertDialog(Context context, ProgressListener listener)
  {
    // 変換 ボタン
    ButtonClickListener buttonClickListener = new ButtonClickListener(listener);
    // はしめから ボタン
    NewTakeClickListener newTakeClickListener = new NewTakeClickListener(listener);

    // ダイアログの作成、表示
    AlertDialogBuilder adb = new AlertDialogBuilder(context);
    // The to_convert and new_take buttons hand the same progress listener to their click handlers;
    // cancel has no handler.
    adb.setTitle(R.string.verification)
      .setMessage(R.string.not_converted_video)
      .addButton(R.string.to_convert, 0, buttonClickListener)
      .addButton(R.string.new_take, 0, newTakeClickListener)
      .addButton(R.string.cancel, 1, null);
    adb.show();
  }

  static public void setUnfinishedEncode(Context context, boolean notConverted)
  {
    if (context != null)
    {
      SharedPreferences prefs = context.getSharedPreferences("recordHistory", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();

      editor.putBoolean("unfinishedEncode", notConverted);

      editor.commit();
    }
  }

  static public boolean hasUnfinishedEncode(Context context)
  {
    boolean res = false;

    if (context != null)
    {
      SharedPreferences prefs = context.getSharedPreferences("recordHistory", Context.MODE_PRIVATE);

      boolean notConverted = prefs.getBoolean("unfinishedEncode", false);

      File filesDir = StorageDirs.getStorageDir(context.getApplicationContext());
      File recCameraFile = new File(filesDir, "recCamera.mp4");
      boolean fileExist = recCameraFile.exists();

      // The result is true only when the flag is set and the recording file exists; a set flag
      // with no file is reset to false, so later calls skip this write.
      if (fileExist)
      {
        res = notConverted;
      }
      else
      {
        // 見つからなかったんだけど、notConvertedだけはtrueになってしまっていたら、
        // それは削除してしまったとみなし、notConvertedをfalseに戻す。
        if (notConverted)
        {
          SharedPreferences.Editor editor = prefs.edit();

          editor.putBoolean("unfinishedEncode", false);

          editor.commit();
        }
      }
    }

    return res;
  }

  /**
   * Returns null unless the MV number, date and bit rate were all saved and the date parses; the
   * frame rate is kept as read, which is -1 if it was never saved.
   */
  static public RecordingState loadRecord(Context context)
  {
    RecordingState res = null;

    if (context != null)
    {
      SharedPreferences prefs = context.getSharedPreferences("recordHistory", Context.MODE_PRIVATE);

      int mvNumber = prefs.getInt("recHistoryMVType", -1);
      if (mvNumber != -1)
      {
        String dateStr = prefs.getString("recHistoryRecDate", null);
        if (dateStr != null)
        {
          SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
          Date date;
          try
          {
            date = sdf.parse(dateStr);
          }
          catch (ParseException e)
          {
            return res;
          }

          int bitRate = prefs.getInt("recHistoryBitRate", -1);
          if (bitRate != -1)
          {
            int frameRate = prefs.getInt("recHistoryFrameRate", -1);
            if (bitRate != -1)
            {
              res = new RecordingState();
              res.setCount(mvNumber);
              res.setStartDate(date);
              IntPair pair = new IntPair();
              pair.primary = bitRate;
              pair.secondary = frameRate;
              res.setConfig(pair);
            }
          }
        }
      }
    }

    return res;
  }

  /**
   * Unlike the other methods this one has no null check, so context must be non-null; the
   * unfinishedEncode flag is kept.
   */
  static public void clearRecord(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("recordHistory", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("recHistoryMVType");
    editor.remove("recHistoryRecDate");
    editor.remove("recHistoryBitRate");
    editor.remove("recHistoryFrameRate");
    editor.commit();
  }

}
