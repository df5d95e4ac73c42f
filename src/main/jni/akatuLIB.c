/*
 * akatuLIB: the app's ARGB to YUV 4:2:0 converters for VideoEncodeManager3 (BT.601, limited
 * range). Each 2x2 block of pixels shares one U and one V sample, taken from the block's mean
 * colour. The output holds width*height*3/2 bytes.
 */
#include <jni.h>

static int to_y(int r, int g, int b) { return ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16; }
static int to_u(int r, int g, int b) { return ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128; }
static int to_v(int r, int g, int b) { return ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128; }

/*
 * Writes the Y plane, then the chroma: interleaved U,V at out + w*h when planar is 0 (NV12),
 * else a U plane at out + w*h followed by a V plane (I420).
 */
static void convert(JNIEnv *env, jbyteArray yuv, jintArray argb, jint width, jint height, int planar)
{
    jbyte *out = (*env)->GetByteArrayElements(env, yuv, NULL);
    jint *in = (*env)->GetIntArrayElements(env, argb, NULL);
    int frame = width * height;
    int cw = width / 2;
    int x, y;

    for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
            jint p = in[y * width + x];
            out[y * width + x] = (jbyte) to_y((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff);
        }
    }

    for (y = 0; y < height / 2; y++) {
        for (x = 0; x < cw; x++) {
            int i = 2 * y * width + 2 * x;
            jint p0 = in[i], p1 = in[i + 1], p2 = in[i + width], p3 = in[i + width + 1];
            int r = ((((p0 >> 16) & 0xff) + ((p1 >> 16) & 0xff) + ((p2 >> 16) & 0xff) + ((p3 >> 16) & 0xff)) + 2) >> 2;
            int g = ((((p0 >> 8) & 0xff) + ((p1 >> 8) & 0xff) + ((p2 >> 8) & 0xff) + ((p3 >> 8) & 0xff)) + 2) >> 2;
            int b = (((p0 & 0xff) + (p1 & 0xff) + (p2 & 0xff) + (p3 & 0xff)) + 2) >> 2;
            if (planar) {
                out[frame + y * cw + x] = (jbyte) to_u(r, g, b);
                out[frame + frame / 4 + y * cw + x] = (jbyte) to_v(r, g, b);
            } else {
                out[frame + y * width + 2 * x] = (jbyte) to_u(r, g, b);
                out[frame + y * width + 2 * x + 1] = (jbyte) to_v(r, g, b);
            }
        }
    }

    (*env)->ReleaseIntArrayElements(env, argb, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, yuv, out, 0);
}

JNIEXPORT void JNICALL
Java_com_norvitra_aktmvm_mvrec_VideoEncodeManager3_encodeYUV420SP(JNIEnv *env, jclass cls,
        jbyteArray yuv, jintArray argb, jint width, jint height)
{
    convert(env, yuv, argb, width, height, 0);
}

JNIEXPORT void JNICALL
Java_com_norvitra_aktmvm_mvrec_VideoEncodeManager3_encodeYV12(JNIEnv *env, jclass cls,
        jbyteArray yuv, jintArray argb, jint width, jint height)
{
    convert(env, yuv, argb, width, height, 1);
}
