package org.pelvilix.util.crypt;

public class BlowfishCipher {
}
