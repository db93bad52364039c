/*
 * Checks, under Robolectric, how two answer parsers fill their fields from a JSON array of
 * answers: a translate answer whose ask is a JSON null leaves that field null, not text. A POI
 * answer fills its groups and their entries, and fails when an array element is no object.
 */
package com.ralnevex.voicelib.data.preformatdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerParseTest {

    @Test
    public void translateAnswerKeepsAJsonNullAsNoText() throws Exception {
        TranslateJsonData data = new TranslateJsonData();
        // The nulls passed around the array show that parse needs neither of them to succeed here.
        assertTrue(data.parse(null, new JSONArray(
                "[{\"ask\":null,\"content\":\"你好\",\"result\":\"hello\",\"targetlang\":\"en\"}]"), null));
        // A JSON null must come back as Java null, not as the four-letter word it prints as.
        assertNull(data.ask);
        assertEquals("你好", data.content);
        assertEquals("en", data.targetlang);
    }

    @Test
    public void poiAnswerReadsGroupsAndRejectsAnElementThatIsNoObject() throws Exception {
        PoiJsonData data = new PoiJsonData();
        assertTrue(data.parse(null, new JSONArray("[{\"dataTitle\":\"餐厅\",\"sortType\":2,\"dataList\":"
                + "[{\"poi_title\":\"A\",\"poi_latitude\":39.9,\"poi_longitude\":116.4,\"embed\":1}]}]"), null));
        assertEquals("餐厅", data.mLstPoi.get(0).dataTitle);
        // The integer embed inside a group's dataList shows that the entries under each group are
        // read, not only the group itself.
        assertEquals(1, data.mLstPoi.get(0).dataList.get(0).embed);
        // A string element where an object is expected makes the whole parse return false.
        assertFalse(new PoiJsonData().parse(null, new JSONArray("[\"x\"]"), null));
    }
}
