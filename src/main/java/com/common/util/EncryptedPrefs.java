/*
 * Stores strings, numbers and booleans in a private SharedPreferences file. Each value is
 * encrypted with AES in CBC mode and saved as Base64 text; each key is encrypted with AES in ECB
 * mode, so the same key name always maps to the same stored name. Typed values are turned into
 * their string form before encryption and parsed back after decryption. getInstance creates one
 * instance on its first call and returns that object afterwards, named and keyed from the first
 * name it received.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * EncryptedPrefs wraps a SharedPreferences and encrypts all values with AES
 * before storing them. Keys are encrypted as well when key encryption is enabled.
 */
/**
 * Singleton
 */
class EncryptedPrefs {

    private static EncryptedPrefs instance;

    /**
     * Unchecked, so cipher and encoding failures propagate out of the getters and putters without
     * throws clauses at the call sites.
     */
    private static class CryptoException extends RuntimeException {

        CryptoException(Throwable throwable) {
            super(throwable);
        }
    }

    private final SharedPreferences prefs;
    private final boolean encryptKeys;
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    private final Cipher ecbCipher;

    /**
     * Initialize the prefs object, backed by the SharedPreferences file named
     * 'name' in the Android private file system. The ciphers are keyed from 'key'.
     *
     * @param context used to locate the backing file on the Android file system
     * @param name    determines filename in which to store the backing file
     */
    private EncryptedPrefs(Context context, String name, String key, boolean plainKeys) throws CryptoException {
        // All three ciphers share the key derived from key. The file is opened only after they
        // initialize, so a crypto failure throws CryptoException before any storage is touched.
        try {
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(key);
            this.prefs = context
                    .getSharedPreferences(name, Context.MODE_PRIVATE);
            // plainKeys is stored as encryptKeys; getInstance passes true, so keys are encrypted.
            encryptKeys = plainKeys;
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    static EncryptedPrefs getInstance(Context context, String name) {
        if (instance == null)
            instance = new EncryptedPrefs(context, name, name + "Key", true);
        return instance;
    }

    /**
     * The UTF-8 bytes go through the given cipher, and the result becomes unwrapped Base64 so it
     * fits in a string preference.
     */
    private String encrypt(String value, Cipher writer) throws CryptoException {
        byte[] secureValue;
        try {
            secureValue = doCipher(writer, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        // Convert encrypted value into text.
        return Base64.encodeToString(secureValue, Base64.NO_WRAP);
    }

    /**
     * doFinal returns the cipher to its initialized state, which lets each shared cipher be used
     * again for the next value.
     */
    private static byte[] doCipher(Cipher cipher, byte[] bytes) throws CryptoException {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    private IvParameterSpec createIv() {
        // Takes the cipher's block size, 16 bytes for AES, from the start of a fixed string, so
        // the IV is the same on every run and stored data stays decryptable.
        final byte[] iv_bytes = new byte[encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv_bytes, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv_bytes);
    }

    /**
     * Initialize the ciphers with a key derived from the given password
     * and a fixed IV.
     *
     * @param seedPassword password the AES key is derived from
     */
    private void initCiphers(String seedPassword) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException,
            InvalidAlgorithmParameterException {

        IvParameterSpec iv = createIv();
        SecretKeySpec key = createKey(seedPassword);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
        decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
        // ECB takes no IV, so a key name always encrypts to the same text; this lets contains, get
        // and remove find what put wrote.
        ecbCipher.init(Cipher.ENCRYPT_MODE, key);
    }

    private void putEncryptedString(String key, String data) throws CryptoException {
        String encryptedData = encrypt(data, encryptCipher);
        prefs.edit().putString(key, encryptedData).apply();
    }

    private SecretKeySpec createKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyData =
                sha256(password);

        // SHA-256 gives 32 bytes, so the key is a 256-bit AES key.
        return new SecretKeySpec(keyData, "AES/CBC/PKCS5Padding");
    }

    private byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }

    private String encryptKey(String key) {
        return encryptKeys ? encrypt(key, ecbCipher) : key;
    }

    /**
     * Reverses encrypt by decoding the Base64 text and then decrypting it with CBC; a cipher
     * failure, such as data written under another key, surfaces as CryptoException.
     */
    private String decrypt(String encodedEncryptedData) {
        byte[] encryptedDataBytes = Base64.decode(encodedEncryptedData,
                Base64.NO_WRAP);
        byte[] decrypted = doCipher(decryptCipher, encryptedDataBytes);
        try {
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    public void applyChanges() {
        prefs.edit().apply();
    }

    public void putInt(String key, int value) {
        putEncryptedString(encryptKey(key), Integer.toString(value));
    }

    public void putLong(String key, long value) {
        putEncryptedString(encryptKey(key), Long.toString(value));
    }

    /**
     * A null Boolean removes the key instead of storing text, so contains returns false
     * afterwards.
     */
    public void putBoolean(String key, Boolean b) {
        if (b == null) {
            prefs.edit().remove(encryptKey(key)).apply();
        } else {
            putEncryptedString(encryptKey(key), Boolean.toString(b));
        }
    }

    public void putString(String key, String value) {
        if (value == null) {
            prefs.edit().remove(encryptKey(key)).apply();
        } else {
            putEncryptedString(encryptKey(key), value);
        }
    }

    public boolean contains(String key) {
        // The key is encrypted the same way as on a write, so contains matches only keys written
        // through this class.
        return prefs.contains(encryptKey(key));
    }

    public boolean getBoolean(String key, boolean defValue) throws CryptoException {
        if (prefs.contains(encryptKey(key))) {
            String encryptedValueEncoded = prefs.getString(encryptKey(key), "");
            String secureValue = decrypt(encryptedValueEncoded);
            // parseBoolean gives true only for "true" in any letter case; any other text reads as
            // false.
            return Boolean.parseBoolean(secureValue);
        } else {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) throws CryptoException {
        if (prefs.contains(encryptKey(key))) {
            String encryptedValueEncoded = prefs.getString(encryptKey(key), "");
            // A stored empty string returns 0, not defValue.
            if (TextUtils.isEmpty(encryptedValueEncoded))
                return 0;
            String secureValue = decrypt(encryptedValueEncoded);
            // Integer.parseInt throws NumberFormatException if the key was written by a
            // non-numeric put, such as putBoolean.
            return Integer.parseInt(secureValue);
        } else {
            return defValue;
        }

    }

    public long getLong(String key, long defValue) throws CryptoException {
        if (prefs.contains(encryptKey(key))) {
            String encryptedValueEncoded = prefs.getString(encryptKey(key), "");
            String secureValue = decrypt(encryptedValueEncoded);
            // Long.parseLong throws NumberFormatException for text stored by a non-numeric put.
            return Long.parseLong(secureValue);
        } else {
            return defValue;
        }
    }

    public String getString(String key, String defValue) throws CryptoException {
        if (prefs.contains(encryptKey(key))) {
            String encryptedValueEncoded = prefs.getString(encryptKey(key), "");
            // Returns the decrypted text whatever type wrote it, so a stored int 7 reads back as
            // "7".
            return decrypt(encryptedValueEncoded);
        } else {
            return defValue;
        }
    }

    public void clear() {
        // Removes every entry in the file, whichever group wrote it.
        prefs.edit().clear().apply();
    }

    public void remove(String key) {
        prefs.edit().remove(encryptKey(key)).apply();
    }
}
