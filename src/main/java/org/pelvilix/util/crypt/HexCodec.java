package org.pelvilix.util.crypt;

/**
 * Turns a string of hex digit pairs into bytes.
 */
public class HexCodec {

    private HexCodec() {
    }

    /** "0aff" gives {0x0a, 0xff}; pairs with other characters are skipped. */
    public static byte[] decode(String hex) {
        byte[] buffer = new byte[hex.length() / 2];
        int count = ByteCodec.fromHex(hex.toLowerCase(), buffer, 0, 0, buffer.length);
        byte[] result = new byte[count];
        System.arraycopy(buffer, 0, result, 0, count);
        return result;
    }
}
