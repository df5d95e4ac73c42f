package com.norvitra.aktmvm.dancecontest;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.database.MvItem;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Rewrites a saved video into the MP4 file that is uploaded, with the platform's media extractor
 * and muxer. The listener hears whether it worked.
 */
class MovieConverter {
    private static final String OUTPUT_FILE = "contest_post.mp4";

    interface ConvertListener {
        void onConvertFinished(boolean success);
    }

    private final Context context;
    private final MediaExtractor extractor;
    ConvertListener listener;

    /**
     * @throws IOException when the saved video can't be opened
     */
    MovieConverter(DanceContestPostActivity activity, MvItem video) throws IOException {
        this.context = activity;
        extractor = new MediaExtractor();
        extractor.setDataSource(new File(StorageDirs.getStorageDir(activity), video.videoFileName).getAbsolutePath());
    }

    void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    static String getOutputPath(Context context) {
        return new File(StorageDirs.getStorageDir(context), OUTPUT_FILE).getAbsolutePath();
    }

    /**
     * Copies every track's samples into the output file, then tells the listener.
     */
    void convert() throws IOException {
        MediaMuxer muxer = new MediaMuxer(getOutputPath(context), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int trackCount = extractor.getTrackCount();
        int[] tracks = new int[trackCount];
        for (int i = 0; i < trackCount; i++) {
            extractor.selectTrack(i);
            tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
        }
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
        listener.onConvertFinished(true);
    }
}
