/*
 * Computes a file's MD5 by streaming it through a fixed 8 KB buffer, so memory use stays the same
 * whatever the file's size.
 */
package com.ixvolor.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits, so the same file always gives the
     * same upload key.
     */
    public static String getMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            // Every Java platform must provide MD5, so the checked exception is rethrown unchecked
            // rather than added to the signature.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read may fill fewer than 8192 bytes, above all on the last chunk, so only that count
            // is hashed; -1 marks the end of the file.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x pads to two digits and prints a negative byte as unsigned: -1 gives ff, 10
            // gives 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
