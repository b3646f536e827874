/*
 * Stand-in for the native key store behind com.welravel.sps.cipher.KeyManager (the library that
 * com.welravel.sps.security.SpsNativeLibrary loads; the real one is not in the first commit).
 * It hands out a 4096-bit RSA key pair of this stand-in's own, generated once with openssl for
 * the stand-in: the private key as Base64 PKCS#8, the public key as Base64 X.509
 * SubjectPublicKeyInfo. The SPS account store encrypts its values with them.
 */
#include <jni.h>

static const char SPS_PRIVATE_KEY_PKCS8[] =
    "MIIJQgIBADANBgkqhkiG9w0BAQEFAASCCSwwggkoAgEAAoICAQClCT3GhmrhRg7fb49VRtYjXQuM"
    "zXrsnA7UwNBNxCHHPBob7ZNn2UbU6N9ynnFE8G0RxtVIdYHAJJlo9Q/4vdFp6O6jpzJnQcDrSEl6"
    "wJ+EmWIZJ4ad1mkHDkUYWCcHxQxoMzK7z/M2M+nF28e/MtaTvcuTZ7lIxFj308+29LU5IcdLfttU"
    "HHBxOsm8F7bGdulCCb+97xomuonN8qXxm975oN7RdWAY1cCTp3XUC4hfi9tqlmZ+2QUb8iKosG8j"
    "muuBJ34j7wsHDv6pbwjYkuYL8KHbcIUlJNxoTsuR/u0GRvJ/OR/Jiyz+3FyzYkdLRL67/LjrESgD"
    "NmkU3SBldkJtn1ptX13TtCtiPgRgeL00NOdIazS05WgbftRTrIfpFPt2Gz4b0GmkHeo/2ItE4nbm"
    "HpcMeF7gjIk4XetwXc6kkJP3IAiQ0vFsYuLgABIPJuCPSbKG0OBLgqbcgIxYdudkAxz4khvqU6DV"
    "pdksdWuHJTAM9bRLP3e327CawTbsYBqf4l1hM8+KGokhzvUmgxfzJVOimj1lA13dGsuJm1Py/ZpP"
    "aTyGZpoMen+S20A4HS63Pa6g3na0TQK2hq1WFkKleOCFyaoG7Mh7KnRT/Wv2kGmeKJb5algXaUeZ"
    "UC9tH0z16uEnV7KgxQnDgfu72Tux7+w/FMK8VKP1oaPhLsGXewIDAQABAoICACGTmz9oOpeBjuYT"
    "huhVJJ0GQaLQbWl1KKlNXzPrKuojhrZW5A4VTQ1lIYzqwmXBupcKynrW+WJzr8iET08Oo2v2SZL/"
    "IciTPqI/zz9LsEikgipW+dLj+/NFCna0/J/ejbMnc3N1j+hfsHiiSeXS/IgLbb8cM7yjwewN6m0x"
    "JSut/SOVeB8JODE5QjDj7Do9mCBo5ltIqZvmiMHfU7avvTIxchPQWxBCcM85m0XcYM77n9T0K380"
    "PQ9d+II0fzARxUc+FzJNYIN7oAEtx3F0lZwpRWzlXBleAf+wxEb8RBHqXkzW/OoeyDVD9RJD9PhR"
    "0LJjbOXaVDcvGzr08DHkWQgrqEhFwJNBSWste2WK+uIiHNKLtwSz3Bn/KSA99wEtAxq+8L5YK07e"
    "hLBQ+mkhRce5wn2OEDuLnYk9CSaT2d4YmrXee+5j2Jng/yv558jpVwyNjrzVmlbqu6wbYk0qqczD"
    "4YFXXxahwPT4BYJVUjJTrztAuN7Wj/wNxRV75l+qixA4b/dKAAVIBVBs/DlNCudokz+5yveh+qN6"
    "P9dSVPwyXhc+K17IZT+v6lj6ThmddPYBmrV9obn3SC0fqrXmlwLCboYijzoSD8kNvusa1O2Ddo3V"
    "MvaPIO2E1CIvNQCq4GzAaepG9lIJGukgGrSHwHPleL14Iuyc1h0GnoZTeUpdAoIBAQDd/lgYxm1w"
    "cOrKQUXXR35Ox8uJfcjlHmd9aY0jcBComrwoOTCyAgdrfqrtbQLnTpgoO0Q7MgxlAqD191Hh3hRy"
    "se3nMA6VTNZ256ZzuIPdOsK3X7Ldecs3bb8yhdVZLbdD6gW25ukZS9lEp+acC7OfOZR1DJxFcgB7"
    "RiZvkVdhvm6V1d34mVwG3QPqhtuSJn+Orb8WS56Ajmcsm1njAuKnITBVsSYR1FA5NWGDwmbpM6qW"
    "evnqdE1d1gI3i9b2yRDu7wsyOxOwLnXv5t5ThRtI/QRAfoZCxOhDCCHn3jTUPNE9KRSH0efB3ld2"
    "Z2sA8Z1r1p36ssSVV+kSrUOqvC69AoIBAQC+UUPwqnIL2BokrUh0C1AaFBINszBphopT0fKCxY1y"
    "rfi9wmBOYcs4p3z2qZkRU0YNIBMRqbYjdC6BvbH3kWjzI25QjTqZ5d6+nvX7mQgX5GldR1RQV9UH"
    "1IojNjQSRfWO+T/F27dcHLxjJESOb+TEV3gXNSL2tETJnkd84LdLqd6nT9Q3btVEfthCNY1Mz2Hq"
    "XZOf2Pr5sKpC8vT+g8Ket1/e264iELMB1/JVtsjPyQZw1WEnzmDi3WbLB7NNWEf4pztsN6b/oD+f"
    "yx9dlQVC6TYotOTkZ6Lj5nTCz85rH/iUcHlSZ8/wNfyyKOP7qk52WC1DLkKcmUhhZEkOVX6XAoIB"
    "AQCPiXBe/JYwmOJHSnMlInX57Fefm/Q0qTcTMRdwLXqn+fzlKS1iO8ueZrWQdObmtrvNb5zLha3b"
    "9horT/Hi0Fx6WK/RxxH22UrmcRwAQPMKLX9PYBJf/+s0+MIiocR0OAoCYKO3QpC/qXpfWQzUIwDO"
    "WEW0dSXqBS9ohdA+XUSZz67jNPikUEzfpzJsByyb0Eaz84XVnalryCfQANba4Le6hswg7D0IVDZW"
    "9zwJHL671ItdZ0CGpxKLNOAUGFgzE4jeZTPhE6/EQBZDuwxQBoXA6NBB/01CiN0A0pZRvSx9eqF0"
    "IUbEFyX6BZCZ336hiphV7NwTCFnxknkCeYOCNtElAoIBAG10GUnBDQQIzchILEIo+3F0F4nvgyk9"
    "ajKYrQtOiHHq4gJoVrDdh13W3YSSt2iCZuhHiRAAdbLgL5sIOODzrNMgjmIfRxOZY0hn7Xo8Ya4z"
    "+/Dcg/4M9YSiVKu5karstzP53xZwrXx5PlMaWZ89dOkCkRtvwOL3fBQkRmLobiJC2L2KqLcUs+zH"
    "sqIpYFFLd7mtBajJxlVxqAoG5qW1q2lSdv2ZhAUta3Xk9wcar1To/R5Jaa3WAFyZDnQ3woP6ALJd"
    "o0wymYWsaMsCq9BLUxJPQ4mXt4gwnjrJoF8l2kY7xd/A69VbxPgWZHUmFS/4m1VukuFvKnobocf5"
    "QBbRTpMCggEAUJ5fXo0zzGhpi+/p8dp4JFSA6OYimO9TGH7BZUa9kiMNRkJIVMR/SV3brhvLom01"
    "XUNiiUOQnNDx7QzX6iIy5U+6tV8zr+f+a27eJpVMbjeu09m+MXzrXQIjjkXIcnOnYX+hZpiC/xgj"
    "2o/lv6XVhD9XphC8aiCtF/9RqloPdcAzTUz1VQ16E6QUZFWj++WQusNhnwc2V87JaIiditO4I10i"
    "py+DQWx3c3WGa+w7b1Tu/QYfXUO4s4ReqXeZ5DsksTT9csUiC4FTVT95NwDD3+tdmNiMpfu5Y5yV"
    "btimfFLwVQ0cR1MTGq9R0faOHkAduJv3NPz98elFFL7tVhSLaw==";

static const char SPS_PUBLIC_KEY_X509[] =
    "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApQk9xoZq4UYO32+PVUbWI10LjM167JwO"
    "1MDQTcQhxzwaG+2TZ9lG1Ojfcp5xRPBtEcbVSHWBwCSZaPUP+L3Raejuo6cyZ0HA60hJesCfhJli"
    "GSeGndZpBw5FGFgnB8UMaDMyu8/zNjPpxdvHvzLWk73Lk2e5SMRY99PPtvS1OSHHS37bVBxwcTrJ"
    "vBe2xnbpQgm/ve8aJrqJzfKl8Zve+aDe0XVgGNXAk6d11AuIX4vbapZmftkFG/IiqLBvI5rrgSd+"
    "I+8LBw7+qW8I2JLmC/Ch23CFJSTcaE7Lkf7tBkbyfzkfyYss/txcs2JHS0S+u/y46xEoAzZpFN0g"
    "ZXZCbZ9abV9d07QrYj4EYHi9NDTnSGs0tOVoG37UU6yH6RT7dhs+G9BppB3qP9iLROJ25h6XDHhe"
    "4IyJOF3rcF3OpJCT9yAIkNLxbGLi4AASDybgj0myhtDgS4Km3ICMWHbnZAMc+JIb6lOg1aXZLHVr"
    "hyUwDPW0Sz93t9uwmsE27GAan+JdYTPPihqJIc71JoMX8yVTopo9ZQNd3RrLiZtT8v2aT2k8hmaa"
    "DHp/kttAOB0utz2uoN52tE0CtoatVhZCpXjghcmqBuzIeyp0U/1r9pBpniiW+WpYF2lHmVAvbR9M"
    "9erhJ1eyoMUJw4H7u9k7se/sPxTCvFSj9aGj4S7Bl3sCAwEAAQ==";

JNIEXPORT jstring JNICALL
Java_com_welravel_sps_cipher_KeyManager_getPrivateKeyFromStorage(JNIEnv *env, jobject thiz, jobject ctx)
{
    (void) thiz;
    (void) ctx;
    return (*env)->NewStringUTF(env, SPS_PRIVATE_KEY_PKCS8);
}

JNIEXPORT jstring JNICALL
Java_com_welravel_sps_cipher_KeyManager_getPublicKeyFromStorage(JNIEnv *env, jobject thiz, jobject ctx)
{
    (void) thiz;
    (void) ctx;
    return (*env)->NewStringUTF(env, SPS_PUBLIC_KEY_X509);
}
