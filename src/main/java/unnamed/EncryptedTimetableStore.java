/*
 * Keeps one string encrypted in the app's files directory as name.bin, under an AES key held in
 * the Android Keystore with the same name as its alias. save encrypts with an IV the cipher picks,
 * writes the IV and then the ciphertext to a temporary file, and renames that file over the old
 * one. read splits the file at byte 12 back into IV and ciphertext and decrypts. key looks up the
 * key and creates it on first use, so the first save needs no setup. read, save and delete are
 * synchronized on the store.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps one text file encrypted with AES-GCM under a key that the Android Keystore holds. The
 * file is the 12-byte IV followed by the ciphertext.
 */
public final class EncryptedTimetableStore {
    public final File file;
    public final String alias;

    public EncryptedTimetableStore(Context context) {
        // With no name given, the file is timetable.bin and the key alias is timetable.
        this(context, "timetable");
    }

    public EncryptedTimetableStore(Context context, String name) {
        this.file = new File(context.getFilesDir(), name + ".bin");
        this.alias = name;
    }

    /** Returns null when nothing is stored. */
    public synchronized String read() throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!file.exists()) {
            return null;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV that save wrote. Decryption throws if the key differs, the
        // bytes were changed, or the file is shorter than 12 bytes.
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, Arrays.copyOf(data, 12)));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    /** Writes to a temporary file first, so a failed save leaves the old file whole. */
    public synchronized void save(String text) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Only the mode and key are given, so the cipher picks the IV, and getIV reads it back
        // below.
        cipher.init(Cipher.ENCRYPT_MODE, key());
        File temp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(cipher.getIV());
            out.write(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        // If the rename fails, save throws instead of returning as if the text were stored.
        if (!temp.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }

    public synchronized void delete() {
        file.delete();
    }

    /** The Keystore key under alias, created on first use. */
    public Key key() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore is opened with load(null), since it takes no stream or password.
        keyStore.load(null);
        Key key = keyStore.getKey(alias, null);
        if (key != null) {
            return key;
        }
        // The key is made for GCM with no padding, matching the transformation both read and save
        // request.
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }
}
