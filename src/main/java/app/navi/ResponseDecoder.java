/*
 * Undoes a layered encoding of a response body when the method is 1 to 5 and the flags select mode
 * 1; in every other case, including malformed flags, the body comes back as given. decodeResponse
 * parses the flags, then Base64-decodes the body, XORs each byte through xorBytes and
 * Base64-decodes the result again.
 */
package app.navi;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class ResponseDecoder {
   // flags are "<prefix>_<mode>_<key>"; mode 1 means Base64, then XOR with key, then Base64 again
   public static String decodeResponse(int method, String flags, String responseBody) {
      if (isEncodingMode(method) && !TextUtils.isEmpty(flags)) {
         String[] parts = flags.split("_");
         // Fewer than three underscore-separated parts skips decoding; a non-numeric mode or key
         // returns the body at once.
         if (parts.length >= 3) {
            Integer encodeMode = null;
            Integer keyValue = null;

            try {
               encodeMode = Integer.valueOf(parts[1]);
               keyValue = Integer.valueOf(parts[2]);
            } catch (Exception e) {
               return responseBody;
            }

            if (encodeMode.intValue() == 1) {
               try {
                  byte[] encodedBytes = Base64.decode(responseBody.getBytes("UTF-8"), 0);
                  // byteValue keeps only the low 8 bits of the key, so a key of 261 acts like 5.
                  byte[] xoredBytes = xorBytes(encodedBytes, keyValue.byteValue());
                  byte[] decodedBytes = Base64.decode(xoredBytes, 0);
                  // The decoded bytes become text through the platform default charset.
                  responseBody = new String(decodedBytes);
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }
            }
         }

         return responseBody;
      } else {
         return responseBody;
      }
   }

   public static byte[] xorBytes(byte[] input, byte keyByte) {
      // Null or empty input yields a new empty array; XORing twice with the same key restores the
      // original bytes.
      if (input != null && input.length >= 1) {
         byte[] output = new byte[input.length];

         for(int i = 0; i < output.length; ++i) {
            output[i] = (byte)(input[i] ^ keyByte);
         }

         return output;
      } else {
         return new byte[0];
      }
   }

   public static boolean isEncodingMode(int method) {
      return method == 1 || method == 2 || method == 3 || method == 4 || method == 5;
   }
}
