package org.pelvilix.util.crypt;

/**
 * NOTE: this is not a cipher. It has the members FileCrypter and CryptBlowfish call, but
 * encrypt() and decrypt() leave the bytes as they are: there is no working decoder for the
 * hidden resources in this program, and none is to be written.
 */
public class BlowfishCipher {

    public BlowfishCipher(byte[] key) {
    }

    /** Leaves the block unchanged (see the class comment). */
    public void encrypt(byte[] block) {
    }

    /** Leaves the block unchanged (see the class comment). */
    public void decrypt(byte[] block) {
    }
}
