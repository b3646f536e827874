/*
 * Stand-in for the native library "SkyId" (libSkyId.so) behind com.welravel.security.SkyNative.
 * - getPrivateKey: the Base64 PKCS#8 private key of an RSA-2048 pair of this stand-in's own; the
 *   public half (X.509, Base64) is in stubs/server/data/skyid/keys.properties for the stand-in
 *   servers.
 * - getAltHMAC: HMAC-SHA256 of the value, as lowercase hex; the key is HMAC_KEY_SIGNED_IN when
 *   isSignedIn, else HMAC_KEY_ANONYMOUS (both also in keys.properties).
 * - decode / encode: no working decoder. They hand their input back unchanged, so nothing (e.g.
 *   the key blobs in RequestSigner) is decoded.
 * - init: a handle to the library's state.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char PRIVATE_KEY[] =
    "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCRPQp+/WH5+hrAjkV9+j2bbH7C"
    "Y9SAAm2GHGwUeast3S2lAbPmmSwkeJXYQ5dwLmJMX9RAzCxz8nTlTFxCoe/wOgxQ9sMQeY6XMjxR"
    "N2Mkk1O0ElEzcqNrLhYlpx6+wzZ+Lklj4aJaXofz/dMKwGjFyDGWE1kQ6u8bUpLcPIqAD5NUu9Ju"
    "4u+LcYxu0n6zXnaQpvAvS2H969bQ1xk+LLoZyg1ln4ncZidyBj7u9XijH8jvymLWP2sUrtb0tYwZ"
    "KR3G+tKuZShjZNfOtL8TDUvpY3ybg+yeXq/dEhAbfKH2DJgDYoJ6nPeJumBjehvaNqJe31htQmUe"
    "njrHc1844nkRAgMBAAECggEAANu7zjVyhNj+W5sXpGuEPdD3xI+1GbrR8YIFXj9cFG+/QV9zxAoN"
    "k4taJNqc6HEAvBdwpF+kh1ykZdbEQJFPDwQTzq5vp481WVXG2xrFAWpEu06kp9V+i1+MylUNEqbq"
    "EXe177L9m/O9MVMjojeSAvG4f8zeWNIPntFnjGlH7wLuRc8nfAkVWTmb5hFV0Y9b4qjs6xnNbaXy"
    "VcE+GYEE9Okchs4m8luBBg5It4OHggEQBq2I6NalPveG66odkfDJ+i8otRFiA0D6rj8uL+QYyi2L"
    "4IcoXEaW6q/JehPDJTHhJ8Mc89rqKGZC3E73oII7rD5L7EctgC4/ZQRgZwH1YQKBgQDH/hpAMrg8"
    "SuVj3qKrLuYbakbRCyuwJIMNJuRls4g5pcOpum4TT+EJ52KvLa4U2pbDnHPPYv+W9KaaG4JMzK/A"
    "Mzr+zR3DVCZNh8rGSLbHOAF9Xbhe82Xr8E2122UO6Z1LlJtl8VnDBEEIGyCJQoTYFu54AfY5QCCP"
    "i22CG59M8QKBgQC56X8MWMqQrZfuxvmUDSwstGbDIC1j+HmHjuE9mlgvslEz2FnnkU2hse2dr67m"
    "LYihB8hekvsITvILulFKQAzbODK99aBoEUYaGBPHv8gLJEBK9JH/z5sR++rJdwArbekjm2wLqUh7"
    "/LUyZXaoDGfuZtx7vObG4FnYK5vVAupuIQKBgQCy6YKIbhddcM84AeLaa3FVk0TZHDowMOnAaUuo"
    "I+05TS72dx6kTjCPEJ27A42ZgFehlSQRoonufN1SPkvZ8r9DnVEow0zeAjjl4RYpPsGtBVBn2+Dl"
    "qK9EXEzY5PXKWnnqNH60uy5HBVY8LzBzOrvnKNSbLX4dh13ZrK0B2T4wsQKBgFKxsMhuKlQmUyFr"
    "shIPtemAqQD8LBR+rpgEjt3W7IjyuTnlb0AYmr5kpXvxbEuIT3DJRHAE0tKEQxfCXWw4hz9vhOqH"
    "+jywCk2LDilYfgOusUZl+RcfYiuisXHBk/q9XelvtaSOPOahpntvNFNViVk6ubH0eXZWzr/fzeX2"
    "8Q3hAoGARsPvUjuVqjw0S7DchZLxJOknDeOtnu6ApWUWSyzpLflRQ+oC27RPLDewf2ZqSJ/y1Cyz"
    "XUeawg73Z6WxpyZEDGet0K56aNGXJtLbSqkAuwBvwUmoByhhcrQ7EaV3BHp2LGGitqGQFjzUrVak"
    "YOl5KP1qSdaiECMOMnyImqXX2Ok=";

static const char HMAC_KEY_SIGNED_IN[] = "skyid-standin-signed-in-8886ac1baa13bba0679e693a5ba80068";
static const char HMAC_KEY_ANONYMOUS[] = "skyid-standin-anonymous-0c1b6dc914b0d0c36d7376f24237ec58";

static struct {
    int initialised;
} state;

/* ---- SHA-256 (FIPS 180-4) ---- */

typedef struct {
    uint32_t h[8];
    uint64_t length;
    unsigned char block[64];
    size_t used;
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const unsigned char *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = ((uint32_t) p[4 * i] << 24) | ((uint32_t) p[4 * i + 1] << 16) | ((uint32_t) p[4 * i + 2] << 8) | p[4 * i + 3];
    for (i = 16; i < 64; i++) {
        uint32_t s0 = ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1;
        d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t H0[8] = { 0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                    0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19 };
    memcpy(c->h, H0, sizeof(H0));
    c->length = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const unsigned char *data, size_t len) {
    c->length += len;
    while (len > 0) {
        size_t n = 64 - c->used;
        if (n > len) n = len;
        memcpy(c->block + c->used, data, n);
        c->used += n; data += n; len -= n;
        if (c->used == 64) {
            sha256_block(c, c->block);
            c->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, unsigned char out[32]) {
    uint64_t bits = c->length * 8;
    unsigned char pad = 0x80, zero = 0, len[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->used != 56) sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++) len[i] = (unsigned char) (bits >> (56 - 8 * i));
    sha256_update(c, len, 8);
    for (i = 0; i < 8; i++) {
        out[4 * i] = (unsigned char) (c->h[i] >> 24);
        out[4 * i + 1] = (unsigned char) (c->h[i] >> 16);
        out[4 * i + 2] = (unsigned char) (c->h[i] >> 8);
        out[4 * i + 3] = (unsigned char) c->h[i];
    }
}

static void hmac_sha256(const char *key, const unsigned char *msg, size_t len, unsigned char out[32]) {
    unsigned char k[64], ipad[64], opad[64], inner[32];
    size_t klen = strlen(key);
    sha256_ctx c;
    int i;
    memset(k, 0, sizeof(k));
    if (klen > 64) {
        sha256_init(&c);
        sha256_update(&c, (const unsigned char *) key, klen);
        sha256_final(&c, k);
    } else {
        memcpy(k, key, klen);
    }
    for (i = 0; i < 64; i++) {
        ipad[i] = k[i] ^ 0x36;
        opad[i] = k[i] ^ 0x5c;
    }
    sha256_init(&c);
    sha256_update(&c, ipad, 64);
    sha256_update(&c, msg, len);
    sha256_final(&c, inner);
    sha256_init(&c);
    sha256_update(&c, opad, 64);
    sha256_update(&c, inner, 32);
    sha256_final(&c, out);
}

/* ---- JNI ---- */

JNIEXPORT jlong JNICALL Java_com_welravel_security_SkyNative_init(JNIEnv *env, jobject self) {
    state.initialised = 1;
    return (jlong) (intptr_t) &state;
}

JNIEXPORT jstring JNICALL Java_com_welravel_security_SkyNative_decode(JNIEnv *env, jobject self,
        jstring value, jobject context) {
    return value;
}

JNIEXPORT jstring JNICALL Java_com_welravel_security_SkyNative_encode(JNIEnv *env, jobject self,
        jstring value, jobject context) {
    return value;
}

JNIEXPORT jstring JNICALL Java_com_welravel_security_SkyNative_getPrivateKey(JNIEnv *env, jobject self,
        jobject context) {
    return (*env)->NewStringUTF(env, PRIVATE_KEY);
}

JNIEXPORT jstring JNICALL Java_com_welravel_security_SkyNative_getAltHMAC(JNIEnv *env, jobject self,
        jstring value, jboolean isSignedIn, jobject context) {
    static const char HEX[] = "0123456789abcdef";
    unsigned char mac[32];
    char hex[65];
    const char *text;
    int i;
    if (value == NULL) {
        return NULL;
    }
    text = (*env)->GetStringUTFChars(env, value, NULL);
    if (text == NULL) {
        return NULL;
    }
    hmac_sha256(isSignedIn ? HMAC_KEY_SIGNED_IN : HMAC_KEY_ANONYMOUS, (const unsigned char *) text,
            strlen(text), mac);
    (*env)->ReleaseStringUTFChars(env, value, text);
    for (i = 0; i < 32; i++) {
        hex[2 * i] = HEX[mac[i] >> 4];
        hex[2 * i + 1] = HEX[mac[i] & 15];
    }
    hex[64] = 0;
    return (*env)->NewStringUTF(env, hex);
}
