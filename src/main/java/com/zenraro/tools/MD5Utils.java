/*
 * Both entry points feed bytes into a fresh MessageDigest from digest() and hex-encode the 16-byte
 * result with toHex. A new digest per call keeps concurrent callers apart, since a MessageDigest
 * instance holds running state.
 */
package com.zenraro.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string (its UTF-8 bytes) or of a file's contents, as 32 lower-case hex digits.
 */
public class MD5Utils {

    public static String getMD5String(String s) {
        MessageDigest md = digest();
        try {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run.
            md.update(s.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return toHex(md.digest());
    }

    /** Returns null when the file can't be read. */
    public static String getFileMd5(File file) {
        MessageDigest md = digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream and, with a non-empty buffer, never 0, so this loop
            // ends only at the end of the file.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            LogUtils.e("MD5Utils", e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest() {
        try {
            // MD5 is a required algorithm on every Java platform, so its absence is rethrown
            // unchecked.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking each nibble keeps the sign extension of negative bytes out, and forDigit
            // gives lower-case letters; for example byte -1 (0xff) yields "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
