/*
 * Produces the byte layout that Decoder reads. encode splits text into 500-character chunks and
 * RSA-encrypts each with the X.509 public key given at construction. It writes a ten-byte marker
 * and the chunk count, then for each chunk the ciphertext length, the chunk's character count and
 * the ciphertext. encodeToBase64String wraps that in Base64, and any failure yields null.
 */
package com.welravel.sps.cipher;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

@SuppressLint("TrulyRandom")
public class Encoder {
    private String mKey;
    private static final int MAX_CHUNK_LENGTH = 500;

    public Encoder(String publicKey) {
        mKey = publicKey;
    }

    private PublicKey getPublicKey(String pemKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decoded = Base64.decode(pemKey.getBytes(), Base64.DEFAULT);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(new X509EncodedKeySpec(decoded));
    }

    public byte[] encode(String text) {
        byte[] outputBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            PublicKey publicKey = getPublicKey(mKey);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int length = text.length();
            // The chunk count rounds up: 1200 characters give 1200/500 = 2, and since 2*500 !=
            // 1200 it becomes 3; empty text gives 0 chunks and only the header.
            int chunkCount = length / MAX_CHUNK_LENGTH;
            if (MAX_CHUNK_LENGTH * chunkCount != length) {
                chunkCount++;
            }
            // The size reserves 512 bytes per encrypted block, two ints per chunk plus the count
            // int, and the 10 marker bytes: 3 chunks need 1536 + 28 + 10 = 1574 bytes, and any
            // unwritten tail bytes stay zero.
            ByteBuffer outputBuffer = ByteBuffer.allocate(chunkCount * 512 + (chunkCount * 2 + 1) * 4 + 10);
            outputBytes = new byte[chunkCount * 512 + (chunkCount * 2 + 1) * 4 + 10];
            for (byte b1 = 0; b1 < 10; b1++)
                outputBuffer.put(b1);
            outputBuffer.putInt(chunkCount);
            for (int i = 0; i < chunkCount; i++) {
                int chunkEnd = (i + 1) * MAX_CHUNK_LENGTH > length ? length : (i + 1) * MAX_CHUNK_LENGTH;
                String textChunk = text.substring(i * MAX_CHUNK_LENGTH, chunkEnd);
                byte[] encryptedBytes = cipher.doFinal(textChunk.getBytes());
                outputBuffer.putInt(encryptedBytes.length);
                outputBuffer.putInt(textChunk.length());
                outputBuffer.put(encryptedBytes);
            }
            outputBuffer.position(0);
            outputBuffer.get(outputBytes);
        } catch (Exception e) {
            e.printStackTrace();
            outputBytes = null;
        }

        return outputBytes;
    }

    public String encodeToBase64String(String text) {
        byte[] encodedBytes = encode(text);
        if (encodedBytes == null) {
            return null;
        }
        return new String(Base64.encode(encodedBytes, Base64.DEFAULT));
    }
}
