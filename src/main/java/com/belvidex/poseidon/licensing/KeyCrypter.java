package com.belvidex.poseidon.licensing;

/**
 * The coding of key files. Key files are coded with a secret that this program does not have,
 * so this KeyCrypter decodes nothing: every key file reads as no key, and LicenseKey's own rules
 * then refuse it. For the same reason it can code no key; only an empty key list (no keys) can
 * be written, as an empty file.
 */
public final class KeyCrypter {
    private static KeyCrypter instance;

    private KeyCrypter() {
    }

    public static synchronized KeyCrypter getInstance() {
        if (instance == null) {
            instance = new KeyCrypter();
        }
        return instance;
    }

    /**
     * @return null: without the secret no key file can be decoded
     */
    public String decryptToString(byte[] bytes) {
        return null;
    }

    /**
     * Codes an empty key list as an empty file.
     *
     * @throws IllegalStateException for any key, which cannot be coded without the secret
     */
    public byte[] encryptToBytes(String text) {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        throw new IllegalStateException("Key files cannot be coded: the key coding secret is not available");
    }
}
