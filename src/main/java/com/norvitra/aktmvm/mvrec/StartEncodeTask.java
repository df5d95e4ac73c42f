/*
 * Creates the manager's frameReader on the movie file that MusicUtils maps to mvType. It starts
 * the reader at endTimeUs with -1 as the second argument, feeding frameSourceC.
 */
package com.norvitra.aktmvm.mvrec;

import com.norvitra.aktmvm.music.MusicUtils;

import java.util.Hashtable;

class StartEncodeTask implements Runnable {
    final VideoEncodeManager3 manager;

    StartEncodeTask(VideoEncodeManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.frameReader = new VideoReader(manager.context);
        Hashtable<String, String> moviePaths = MusicUtils.getSongTitleAndMoviePaths(manager.context, manager.mvType);
        manager.frameReader.open(moviePaths.get(MusicUtils.moviePath));
        manager.frameReader.start(manager.endTimeUs, -1, manager.frameSourceC);
    }
}
