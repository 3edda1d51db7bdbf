/*
 * Stores string preferences RSA-encrypted, with one key pair per preference key in the Android
 * KeyStore. putEncrypted passes the preference key as the alias to encrypt, which creates the pair
 * through createKey on first use, encrypts with the public key and Base64-encodes the result.
 * decrypt takes that same preference key, reads the stored text and decrypts it with the private
 * key. Callers must assign the three public fields first, and encrypt and decrypt return null on
 * failure instead of throwing.
 */
package de.melledor.med.order.data.local.secure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

/**
 * Helper to store and retrieve preferences encrypted with an RSA key
 * kept in the Android KeyStore.
 */
public final class SecurePreferences {

    /**
     * Used only by createKey to build the generation spec.
     */
    public Context context;
    /**
     * Must already be loaded, and must be the store that createKey's AndroidKeyStore generator
     * writes to, since encrypt and decrypt look up aliases here.
     */
    public KeyStore keyStore;
    /**
     * Holds the Base64 ciphertexts under their plain preference keys.
     */
    public SharedPreferences preferences;


    /**
     * Generates an RSA pair with a self-signed certificate, subject CN=alias, valid for one year
     * from now; failures give callers no signal.
     */
    public void createKey(String alias) {
        try {
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 1);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(spec);

            generator.generateKeyPair();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException e) {
            // key stays missing; encryption with this alias will fail later
        }
    }

    /**
     * Stores preference (string) encrypted, or removes it when the value is null.
     *
     * @param key      the key for the to be stored preference.
     * @param value    the value for the to be stored preference.
     */
    @SuppressLint("ApplySharedPref")
    public synchronized void putEncrypted(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value != null) {
            // If encrypt fails it returns null, and storing null removes the entry just like the
            // else branch.
            editor = editor.putString(key, encrypt(key, value));
        } else {
            editor = editor.remove(key);
        }
        // commit writes synchronously, so the call blocks until the change is stored.
        editor.commit();
    }

    /**
     * Encrypts the UTF-8 bytes with RSA and PKCS#1 padding, returning Base64 text or null if any
     * step throws.
     */
    public String encrypt(String alias, String input) {
        String outputString = null;
        KeyStore keyStore = this.keyStore;
        try {
            // If createKey failed, getEntry returns null, the cast entry is dereferenced, and the
            // catch yields null.
            if (!keyStore.containsAlias(alias)) {
                createKey(alias);
            }
            KeyStore.PrivateKeyEntry keyStoreEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            RSAPublicKey publicKey = (RSAPublicKey) keyStoreEntry.getCertificate().getPublicKey();

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
           ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
           CipherOutputStream cipherOutputStream = new CipherOutputStream(
                   outputStream, cipher);
           cipherOutputStream.write(input.getBytes("UTF-8"));
           cipherOutputStream.close();

           // Base64.DEFAULT inserts line breaks; decrypt decodes with the same flag, so values
           // round-trip.
           outputString = Base64.encodeToString(outputStream.toByteArray(),
                   Base64.DEFAULT);

        } catch (Exception e) {
            Log.e("SecurePreferences", "Encryption failed for alias " + alias, e);
        }

        return outputString;
    }

    /**
     * The argument is the preference key, not ciphertext. The result is null when no key pair
     * exists for that alias or any step throws.
     */
    public String decrypt(String input) {
        String outputString = null;
        KeyStore keyStore = this.keyStore;
        String decryptedMessage = preferences.getString(input, "");

        try {
            if (keyStore.containsAlias(input)) {
                KeyStore.PrivateKeyEntry keyStoreEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(input, null);

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyStoreEntry.getPrivateKey());
                CipherInputStream cipherInputStream = new CipherInputStream(
                        new ByteArrayInputStream(Base64.decode(decryptedMessage,
                                Base64.DEFAULT)), cipher);
                // The plaintext length is unknown in advance, so bytes are collected one at a time
                // and then copied into an array.
                ArrayList<Byte> values = new ArrayList<>();
                int nextByte;
                while ((nextByte = cipherInputStream.read()) != -1) {
                    values.add((byte) nextByte);
                }
                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = values.get(i);
                }
                outputString = new String(bytes, 0, bytes.length, "UTF-8");
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return outputString;
    }
}
