/*
 * Stands in for the music player SDK's request cipher (UrlBuilder encodes the search query with it
 * before Base64): the SDK is not available. A byte-wise XOR with a key, so encrypting twice gives
 * the input back.
 */
package n.b.a.util;

public final class ByteCipher {
    public static final byte[] KEY = "player-sdk".getBytes();

    private ByteCipher() {
    }

    public static byte[] encrypt(byte[] src, int length, byte[] key) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (src[i] ^ key[i % key.length]);
        }
        return out;
    }
}
