package com.pg.hcamera.background.crypto;

/**
 * Stand-in for the decryptor of the app's hidden resources (the encrypted lookup tables). It
 * decodes nothing: both calls throw, so callers take their failure path.
 */
public class Decryptor {

    public static byte[] decrypt(byte[] data, String key) {
        throw new UnsupportedOperationException("hidden resources are not decoded in this tree");
    }

    public static String decrypt(String data, String key) {
        throw new UnsupportedOperationException("hidden resources are not decoded in this tree");
    }
}
