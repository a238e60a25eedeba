/*
 * Checks how JSONTool reads an API reply nested as c and then data. getStrOperationJson gives the
 * data map, from which getBaseObjectRules reads one object as strings and getJsonArrayList reads
 * an array as a list of string maps. Broken, null or non-array input gives empty results instead
 * of throwing.
 */
package com.jaldevik.weixinmh.common.tool.nettools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The API's reply shape {"c":{"data":{...}}} as the screens read it: two levels down, then a list. */
@RunWith(RobolectricTestRunner.class)
public class JSONToolTest {

    @Test
    public void readsInfoAndListOfAnApiReply() {
        String reply = "{\"c\":{\"data\":{\"info\":{\"phone\":\"13800000000\",\"redPoint\":\"N\"},"
                + "\"list\":[{\"id\":\"7\",\"title\":\"a\"},{\"id\":\"8\",\"title\":\"b\"}]}}}";
        Map<String, Object> map = JSONTool.getStrOperationJson(reply);

        Map<String, String> info = JSONTool.getBaseObjectRules(map, "info");
        assertEquals("13800000000", info.get("phone"));
        assertEquals("N", info.get("redPoint"));

        // The list keeps the array's order, so index 1 is the second entry.
        List<Map<String, String>> list = JSONTool.getJsonArrayList(map, "list");
        assertEquals(2, list.size());
        assertEquals("8", list.get(1).get("id"));
        assertEquals("b", list.get(1).get("title"));
    }

    @Test
    public void brokenOrEmptyRepliesGiveEmptyResults() {
        assertTrue(JSONTool.getStrOperationJson("not json").isEmpty());
        assertTrue(JSONTool.getStrOperationJson(null).isEmpty());
        assertTrue(JSONTool.getJsonArrayList(null, "list").isEmpty());
        // Here list is a string holding [] rather than an array, and it still reads as empty.
        Map<String, Object> map = JSONTool.getStrOperationJson("{\"c\":{\"data\":{\"list\":\"[]\"}}}");
        assertTrue(JSONTool.getJsonArrayList(map, "list").isEmpty());
    }
}
