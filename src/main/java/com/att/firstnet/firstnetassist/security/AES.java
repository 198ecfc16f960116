package com.att.firstnet.firstnetassist.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.att.firstnet.firstnetassist.application.FNApp;
import com.att.firstnet.firstnetassist.utilities.Constants;
import com.att.firstnet.firstnetassist.utilities.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's stored and handed-on values (preferences, intent extras, the uplift table).
 * AES-256/CBC under a random key made on first use and kept in the app's private storage under
 * the key alias Constants.yek; the key is cached in Constants.KEY for the life of the process.
 * Encryption is deterministic (the IV is an HMAC of the text), because rows of the "urt" table are
 * looked up by the encrypted user id. The output is Base64 (no wrap) of IV followed by the cipher
 * text. Null stays null; text that cannot be decrypted gives null.
 */
public class AES {

    private static final String TAG = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] key = key();
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] iv = Arrays.copyOf(mac.doFinal(plain), IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    public static String decrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.errorLog(TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    private static synchronized byte[] key() {
        if (Constants.KEY.isEmpty()) {
            SharedPreferences store = FNApp.get().getSharedPreferences(Constants.yek, Context.MODE_PRIVATE);
            String stored = store.getString(Constants.yek, null);
            if (stored == null) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                stored = Base64.encodeToString(key, Base64.NO_WRAP);
                store.edit().putString(Constants.yek, stored).commit();
            }
            Constants.KEY = stored;
        }
        return Base64.decode(Constants.KEY, Base64.NO_WRAP);
    }
}
