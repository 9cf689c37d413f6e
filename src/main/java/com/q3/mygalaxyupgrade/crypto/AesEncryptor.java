package com.q3.mygalaxyupgrade.crypto;

import android.content.Context;
import android.util.Base64;

import com.q3.mygalaxyupgrade.util.DeviceUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with a key made from the device's Android ID; the text that comes out is
 * Base64 of a random IV followed by the cipher text.
 */
public class AesEncryptor {

    private final SecretKeySpec key;

    public AesEncryptor(Context context) throws GeneralSecurityException {
        // The 32-byte SHA-256 digest is the AES-256 key, so the same Android ID always gives the
        // same key.
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(String.valueOf(DeviceUtils.getAndroidId(context)).getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, "AES");
    }

    public String encryptString(String text) throws GeneralSecurityException {
        // Each call gets a fresh 16-byte IV, one AES block. It is put in front of the cipher text
        // so that a reader can split it off the first 16 bytes.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        // NO_WRAP keeps the whole result on one line with no line breaks.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
