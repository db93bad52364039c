/*
 * Builds the standard Base64 alphabet and its reverse lookup when the class loads, and encodes the
 * first len bytes of an array into Base64 characters padded with '='.
 */
package n.b.a.util;

public final class Base64 {
	public static char[] ALPHABET = new char[64];

	static {
		char c = 'A';
		int i = 0;
		while (c <= 'Z') {
			ALPHABET[i++] = c++;
		}
		c = 'a';
		while (c <= 'z') {
			ALPHABET[i++] = c++;
		}
		c = '0';
		while (c <= '9') {
			ALPHABET[i++] = c++;
		}
		ALPHABET[i++] = '+';
		ALPHABET[i++] = '/';
	}
	
	public static byte[] DECODE_TABLE = new byte[128];
	static{
		// A -1 entry marks a character that is outside the alphabet.
		for(int i=0;i<DECODE_TABLE.length;i++){
			DECODE_TABLE[i]=-1;
		}
		for(int i=0;i<64;i++){
			DECODE_TABLE[ALPHABET[i]]=(byte)i;
		}
	}



	public static char[] encode(byte[] data, int len) {
		// olen counts the characters that carry data, and out is rounded up to whole groups of
		// four. For example, len 1 gives olen 2 and an out length of 4, so two '=' follow.
		int olen = (len * 4 + 2) / 3;
		char[] out = new char[((len + 2) / 3 * 4)];

		for (int i = 0, index = 0; i < len; index += 4) {
			int val = (0xff & (int) data[i++]) << 16;
			val |= (i < len ? (0xff & (int) data[i++]) : 0) << 8;
			val |= (i < len ? (0xff & (int) data[i++]) : 0);
			out[index + 3] = ALPHABET[(val & 0x3f)];
			val >>= 6;
			out[index + 2] = ALPHABET[(val & 0x3f)];
			val >>= 6;
			out[index + 1] = ALPHABET[(val & 0x3f)];
			val >>= 6;
			out[index + 0] = ALPHABET[(val & 0x3f)];
		}

		for (int i = olen; i < out.length; ++i) {
			out[i] = '=';
		}
		return out;
	}

}
