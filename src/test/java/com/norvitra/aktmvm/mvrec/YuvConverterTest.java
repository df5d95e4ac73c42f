/*
 * Checks two native RGB-to-YUV 4:2:0 converters by calling them through reflection on one fixed
 * 4x2 frame and comparing every output byte with values computed here in Java. Luma comes per
 * pixel from y. Chroma comes from chroma, which averages each 2x2 block. expected then lays the
 * two blocks' U and V out either as separate planes or as interleaved pairs, matching the layout
 * each test method names.
 */
package com.norvitra.aktmvm.mvrec;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Plain JVM test of libakatuLIB's converters, reached through VideoEncodeManager3's natives, on a
 * 4x2 ARGB frame against the BT.601 formula.
 */
public class YuvConverterTest {
    private static final int W = 4;
    private static final int H = 2;
    /**
     * Two rows of four pixels, so the frame holds exactly two 2x2 chroma blocks, at x 0 and x 2;
     * every pixel is opaque and the formulas ignore alpha.
     */
    private static final int[] ARGB = {
            0xFFFF0000, 0xFF00FF00, 0xFF102030, 0xFFFFFFFF,
            0xFF0000FF, 0xFF808080, 0xFF000000, 0xFFC86432,
    };

    private static int y(int p) {
        // The +128 rounds before the shift; white gives (220 * 255 + 128) >> 8 = 219, plus 16 is
        // 235.
        return ((66 * r(p) + 129 * g(p) + 25 * b(p) + 128) >> 8) + 16;
    }

    private static int r(int p) { return (p >> 16) & 0xff; }
    private static int g(int p) { return (p >> 8) & 0xff; }
    private static int b(int p) { return p & 0xff; }

    /** U and V of the 2x2 block whose top-left pixel is at x, from the block's mean colour. */
    private static int[] chroma(int x) {
        int[] px = {ARGB[x], ARGB[x + 1], ARGB[W + x], ARGB[W + x + 1]};
        int rr = 0, gg = 0, bb = 0;
        for (int p : px) {
            rr += r(p);
            gg += g(p);
            bb += b(p);
        }
        // Adding 2 before dividing by 4 rounds the sum to the nearest mean; in the left block red
        // is 255 + 0 + 0 + 128 = 383, and (383 + 2) >> 2 = 96.
        rr = (rr + 2) >> 2;
        gg = (gg + 2) >> 2;
        bb = (bb + 2) >> 2;
        return new int[] {
                ((-38 * rr - 74 * gg + 112 * bb + 128) >> 8) + 128,
                ((112 * rr - 94 * gg - 18 * bb + 128) >> 8) + 128};
    }

    private static byte[] convert(String name) throws Exception {
        // The lookup needs a static method with the (out, argb, width, height) signature, since
        // invoke passes a null receiver; setAccessible lets it be reached whatever its visibility.
        Method m = VideoEncodeManager3.class.getDeclaredMethod(name, byte[].class, int[].class, int.class, int.class);
        m.setAccessible(true);
        // W * H luma bytes plus half as many chroma bytes: 8 + 4 = 12 here.
        byte[] out = new byte[W * H * 3 / 2];
        m.invoke(null, out, ARGB, W, H);
        return out;
    }

    private static byte[] expected(boolean planar) {
        byte[] out = new byte[W * H * 3 / 2];
        for (int i = 0; i < W * H; i++) {
            out[i] = (byte) y(ARGB[i]);
        }
        int[] left = chroma(0);
        int[] right = chroma(2);
        // The chroma bytes start at index 8, after the eight luma bytes; planar puts both U values
        // and then both V values, while the other layout puts one U,V pair per block, left block
        // first.
        if (planar) {
            out[8] = (byte) left[0];
            out[9] = (byte) right[0];
            out[10] = (byte) left[1];
            out[11] = (byte) right[1];
        } else {
            out[8] = (byte) left[0];
            out[9] = (byte) left[1];
            out[10] = (byte) right[0];
            out[11] = (byte) right[1];
        }
        return out;
    }

    @Test
    public void semiPlanarIsYPlaneThenInterleavedUV() throws Exception {
        assertArrayEquals(expected(false), convert("encodeYUV420SP"));
    }

    @Test
    public void planarIsYPlaneThenUPlaneThenVPlane() throws Exception {
        assertArrayEquals(expected(true), convert("encodeYV12"));
    }
}
