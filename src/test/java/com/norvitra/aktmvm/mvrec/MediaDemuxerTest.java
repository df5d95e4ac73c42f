/*
 * Writes a codec-config sample and a frame through MediaDemuxer and checks what happens to the
 * track format. open takes the output path and the MIME type. addTrack stores the duration on the
 * caller's MediaFormat, and a sample flagged as codec config becomes csd buffers on that same
 * format. For AVC the config is split into csd-0 and csd-1; for other types it is kept whole in
 * csd-0.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MV writer: the encoder's codec config becomes the track's csd, the frames go to the file. */
@RunWith(RobolectricTestRunner.class)
public class MediaDemuxerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copies the readable bytes through a duplicate, so the buffer's own position is left where it
     * was.
     */
    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.duplicate().get(out);
        return out;
    }

    @Test
    public void avcConfigIsSplitIntoSpsAndPpsAndFramesAreWritten() throws Exception {
        File out = new File(tmp.getRoot(), "mv.dat");
        MediaDemuxer muxer = new MediaDemuxer();
        muxer.open(out.getPath(), MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 480);
        muxer.addTrack(format, 12_000_000L);

        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1e};
        byte[] pps = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};
        // The config sample is the two arrays back to back, sps then pps, written as a single
        // codec-config sample.
        byte[] config = new byte[sps.length + pps.length];
        System.arraycopy(sps, 0, config, 0, sps.length);
        System.arraycopy(pps, 0, config, sps.length, pps.length);
        muxer.writeSample(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, config);
        // The file size after the config is recorded so that the frame's write shows up as growth.
        long sizeAfterConfig = out.length();
        muxer.writeSample(MediaCodec.BUFFER_FLAG_KEY_FRAME, 0, new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3});
        muxer.close();

        assertEquals(12_000_000L, format.getLong(MediaFormat.KEY_DURATION));
        assertArrayEquals(sps, bytes(format.getByteBuffer("csd-0")));
        assertArrayEquals(pps, bytes(format.getByteBuffer("csd-1")));
        assertTrue(out.length() > sizeAfterConfig);
    }

    @Test
    public void otherMimesKeepTheWholeConfigAsCsd0() throws Exception {
        MediaDemuxer muxer = new MediaDemuxer();
        muxer.open(new File(tmp.getRoot(), "mv.dat").getPath(), MediaFormat.MIMETYPE_VIDEO_MPEG4);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, 720, 480);
        muxer.addTrack(format, 1_000_000L);
        byte[] config = {0, 0, 1, (byte) 0xb0, 1, 0, 0, 1, (byte) 0xb5};
        muxer.writeSample(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, 0, config);
        muxer.close();

        assertArrayEquals(config, bytes(format.getByteBuffer("csd-0")));
    }
}
