/*
 * Builds encoded bodies in the form ResponseDecoder undoes: Base64 of the text, each byte XORed
 * with one key byte, then Base64 again. decodeResponse should decode only for certain
 * first-argument values and a tag of the form nav_1_ followed by a number.
 */
package app.navi;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDecoderTest {

    private static String encode(String plain, int key) {
        byte[] inner = Base64.encode(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The key is cast to a byte, so 300 becomes 44 (300 - 256); that is why nav_1_300 decodes
        // like nav_1_44.
        return new String(Base64.encode(ResponseDecoder.xorBytes(inner, (byte) key), Base64.NO_WRAP),
                StandardCharsets.UTF_8);
    }

    @Test
    public void decodesAnEncodedBodyWithTheLowByteOfTheKey() {
        String body = "{\"code\":0,\"msg\":\"ok\"}";
        assertEquals(body, ResponseDecoder.decodeResponse(3, "nav_1_44", encode(body, 44)));
        assertEquals(body, ResponseDecoder.decodeResponse(1, "nav_1_300", encode(body, 300)));
    }

    @Test
    public void leavesTheBodyAloneOutsideTheEncodedCases() {
        String encoded = encode("plain", 7);
        // In turn: first argument 6, a second tag field of 2, no key part, and a non-numeric
        // field; each leaves the body as given.
        assertEquals(encoded, ResponseDecoder.decodeResponse(6, "nav_1_7", encoded));
        assertEquals(encoded, ResponseDecoder.decodeResponse(1, "nav_2_7", encoded));
        assertEquals(encoded, ResponseDecoder.decodeResponse(1, "nav_1", encoded));
        assertEquals(encoded, ResponseDecoder.decodeResponse(1, "nav_x_7", encoded));
    }
}
