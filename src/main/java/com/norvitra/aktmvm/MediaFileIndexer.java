/*
 * Maps a movie file path to its index in StoreTopActivity.musicPackFileNames by the name of the
 * directory that holds the file.
 */
package com.norvitra.aktmvm;

import com.norvitra.aktmvm.store.StoreTopActivity;

import java.io.File;

class MediaFileIndexer {
    public static int indexOfFile(String path) {
        File file = new File(path);
        // A missing file gives -1 without looking at any name.
        if (!file.exists()) {
            return -1;
        }
        File parentDir = file.getParentFile();
        String dirName = parentDir.getName();
        return indexOfName(dirName);
    }

    // Matches the name against the pack file names without their 4-character extension
    private static int indexOfName(String name) {
        String[] fileNames = StoreTopActivity.musicPackFileNames;
        int result = -1;
        if (name != null) {
            for (int i = 0; i < fileNames.length; i++) {
                String fileName = fileNames[i];
                String baseName = fileName.substring(0, fileName.length() - 4);
                // The loop does not break, so with duplicate base names the last match wins; no
                // match or a null name gives -1.
                if (name.equals(baseName)) {
                    result = i;
                }
            }
        }
        return result;
    }
}
