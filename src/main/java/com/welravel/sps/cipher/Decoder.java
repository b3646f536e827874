/*
 * Reverses Encoder's output: decode reads a ten-byte marker, a chunk count, then for each chunk a
 * ciphertext length, a character count and the ciphertext, RSA-decrypts each block with the PKCS#8
 * private key given at construction, and joins the recovered text. decodeFromBase64String
 * Base64-decodes its input first.
 */
package com.welravel.sps.cipher;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class Decoder {
    
    private String mKey;

    public Decoder(String privateKey) {
        mKey = privateKey;
    }

    private PrivateKey getPrivateKey(String pemKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decoded = Base64.decode(pemKey.getBytes(), Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(decoded));
    }

    public String decode(byte[] payload) {
        StringBuffer output = new StringBuffer();
        try {
            Cipher decryptor = Cipher.getInstance("RSA/ECB/NoPadding");
            PrivateKey privateKey = getPrivateKey(mKey);
            decryptor.init(Cipher.DECRYPT_MODE, privateKey);
            int decryptedLength = 0;
            ByteBuffer payloadBuffer = ByteBuffer.wrap(payload);
            payloadBuffer.position(0);
            // The payload must open with the bytes 0 to 9, as Encoder writes them; any mismatch
            // returns an empty string before decryption starts.
            for (byte b1 = 0; b1 < 10; b1++)
                if (payloadBuffer.get() != b1) {
                    return "";
                }
            decryptedLength = payloadBuffer.getInt();
            for (int i = 0; i < decryptedLength; i++) {
                int len = payloadBuffer.getInt();
                int decryptedSize = payloadBuffer.getInt();
                byte[] ciphertext = new byte[len];
                payloadBuffer.get(ciphertext);
                byte[] recoveredText = decryptor.doFinal(ciphertext);
                String text = new String(recoveredText);
                // A decrypted block can be longer than the chunk that was encrypted, so only its
                // last decryptedSize characters are kept, e.g. the final 500 for a full chunk.
                output.append(text.substring(text.length() - decryptedSize));
            }
        } catch (Exception e) {
            // Short buffers, bad keys and cipher errors all return an empty string, which is also
            // the result for encoded empty text.
            e.printStackTrace();
            return "";
        }

        return output.toString();
    }

    public String decodeFromBase64String(String payload) {
        byte[] bytes = Base64.decode(payload.getBytes(), Base64.DEFAULT);
        return decode(bytes);
    }
}
