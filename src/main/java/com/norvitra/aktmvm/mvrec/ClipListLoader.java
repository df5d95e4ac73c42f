/*
 * Reads a clip list from the app assets, one line per clip, and appends a ClipInfo for each line
 * to the caller's list. The boolean result tells whether the whole file was read.
 */
package com.norvitra.aktmvm.mvrec;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class ClipListLoader {
    public static boolean loadClipList(Context context,
                                       List transitions,
                                       String configRootPath,
                                       String fileDir,
                                       String fileName) {
        boolean loaded = false;
        // A null context skips loading and returns false with the list untouched.
        if (context != null) {
            try {
                String filePath =
                    fileDir + File.separator + fileName;
                InputStream fs =
                    context.getAssets().open(filePath);
                InputStreamReader isr =
                    new InputStreamReader(fs, "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                String line;
                // A blank or malformed line throws inside ClipInfo, lands in the catch clauses
                // below and returns false. Clips added before that line stay in the list.
                while ((line = br.readLine()) != null) {
                    transitions.add(new ClipInfo(context,
                                                 configRootPath,
                                                 line));
                }

                br.close();
                isr.close();
                fs.close();

                // Set only after every line has parsed, so any exception leaves this false.
                loaded = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loaded;
    }
}
