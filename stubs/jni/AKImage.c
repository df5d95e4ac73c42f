/*
 * Stand-in for the native library libAKImage (JNI methods of security.AKDecrypter and
 * jniload.AKJNILoader). It decodes nothing and holds no recovered value:
 * - decrypt/encryptBuffer leave the bytes as they are (the placeholder art ships plain);
 * - getRequestParams(n) gives the Java system property "aktmvm.server" followed by n and "/"
 *   (NULL when the property is unset);
 * - getStoreItem/getStoreItemValue map item indexes to placeholder product ids and back;
 * - getPurchaseItem gives no real key;
 * - verifyPayload accepts only a payload that createPayload made in this process for the same item.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>

#define SKU_PREFIX "example.aktmvm.item"
#define MAX_PAYLOADS 64

static const int item_ids[] = {1, 2, 3, 4, 9, 16, 32, 48, 96};

static struct { char payload[64]; char sku[128]; } issued[MAX_PAYLOADS];
static int issued_count;
static pthread_mutex_t issued_lock = PTHREAD_MUTEX_INITIALIZER;

static jbyteArray to_bytes(JNIEnv *env, const char *s) {
    jsize n = (jsize) strlen(s);
    jbyteArray a = (*env)->NewByteArray(env, n);
    if (a != NULL) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) s);
    return a;
}

JNIEXPORT jboolean JNICALL
Java_com_norvitra_aktmvm_security_AKDecrypter_decrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    return data != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_norvitra_aktmvm_security_AKDecrypter_encryptBuffer(JNIEnv *env, jclass cls, jbyteArray data) {
    return data != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_getRequestParams(JNIEnv *env, jclass cls, jint n) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "aktmvm.server");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    if (value == NULL) return NULL;
    const char *base = (*env)->GetStringUTFChars(env, value, NULL);
    size_t len = strlen(base) + 16;
    char *url = malloc(len);
    snprintf(url, len, "%s%d/", base, (int) n);
    (*env)->ReleaseStringUTFChars(env, value, base);
    jbyteArray result = to_bytes(env, url);
    free(url);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_getStoreItem(JNIEnv *env, jclass cls, jint index) {
    for (size_t i = 0; i < sizeof(item_ids) / sizeof(item_ids[0]); i++) {
        if (item_ids[i] == index) {
            char sku[64];
            snprintf(sku, sizeof(sku), SKU_PREFIX "%d", (int) index);
            return to_bytes(env, sku);
        }
    }
    return NULL;
}

JNIEXPORT jint JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_getStoreItemValue(JNIEnv *env, jclass cls, jstring str) {
    if (str == NULL) return 0;
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    int result = 0;
    size_t plen = strlen(SKU_PREFIX);
    if (strncmp(s, SKU_PREFIX, plen) == 0) {
        char *end;
        long v = strtol(s + plen, &end, 10);
        if (*end == '\0' && end != s + plen) {
            for (size_t i = 0; i < sizeof(item_ids) / sizeof(item_ids[0]); i++) {
                if (item_ids[i] == v) result = (int) v;
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, str, s);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_getPurchaseItem(JNIEnv *env, jclass cls) {
    return to_bytes(env, "no-key");
}

JNIEXPORT jbyteArray JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_createPayload(JNIEnv *env, jclass cls, jstring str) {
    if (str == NULL) return NULL;
    unsigned char rnd[12];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(rnd, 1, sizeof(rnd), f) != sizeof(rnd)) {
        if (f != NULL) fclose(f);
        return NULL;
    }
    fclose(f);
    char payload[64];
    for (size_t i = 0; i < sizeof(rnd); i++) sprintf(payload + 2 * i, "%02x", rnd[i]);
    const char *sku = (*env)->GetStringUTFChars(env, str, NULL);
    pthread_mutex_lock(&issued_lock);
    int slot = issued_count % MAX_PAYLOADS;
    issued_count++;
    snprintf(issued[slot].payload, sizeof(issued[slot].payload), "%s", payload);
    snprintf(issued[slot].sku, sizeof(issued[slot].sku), "%s", sku);
    pthread_mutex_unlock(&issued_lock);
    (*env)->ReleaseStringUTFChars(env, str, sku);
    return to_bytes(env, payload);
}

JNIEXPORT jboolean JNICALL
Java_com_norvitra_aktmvm_jniload_AKJNILoader_verifyPayload(JNIEnv *env, jclass cls, jstring payload, jstring sign) {
    if (payload == NULL || sign == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, payload, NULL);
    const char *s = (*env)->GetStringUTFChars(env, sign, NULL);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&issued_lock);
    int n = issued_count < MAX_PAYLOADS ? issued_count : MAX_PAYLOADS;
    for (int i = 0; i < n; i++) {
        if (issued[i].payload[0] != '\0' && strcmp(issued[i].payload, p) == 0 && strcmp(issued[i].sku, s) == 0) {
            ok = JNI_TRUE;
        }
    }
    pthread_mutex_unlock(&issued_lock);
    (*env)->ReleaseStringUTFChars(env, payload, p);
    (*env)->ReleaseStringUTFChars(env, sign, s);
    return ok;
}
