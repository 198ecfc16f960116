/*
 * Checks JsonPayload.readCustomValues, which reads a JSON object into a map of strings. String
 * values are kept as they are, numbers and booleans become their text, null gives a null entry,
 * and a nested object is rewritten as compact JSON text. Keys that follow a nested object or a
 * null are still read, so the reader must consume each value in full before moving on to the next
 * key.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JsonPayloadTest {

    private static HashMap<String, String> read(String json) throws Exception {
        JsonPayload payload = new JsonPayload();
        payload.readCustomValues(new JsonReader(new StringReader(json)));
        return payload.getCustomValues();
    }

    /** A guide action's custom values: strings as they are, nested values as JSON text. */
    @Test(timeout = 5000)
    public void readsCustomValuesOfAnAction() throws Exception {
        HashMap<String, String> values = read(
                "{\"plan\":\"gold\",\"cart\":{\"items\":[1,2],\"note\":null,\"rate\":2.5,\"gift\":true},\"zip\":\"10001\"}");
        assertEquals("gold", values.get("plan"));
        assertEquals("{\"items\":[1,2],\"note\":null,\"rate\":2.5,\"gift\":true}", values.get("cart"));
        assertEquals("10001", values.get("zip"));
    }

    @Test(timeout = 5000)
    public void readsTopLevelScalarsAndNull() throws Exception {
        HashMap<String, String> values = read("{\"count\":3,\"ok\":false,\"none\":null,\"after\":\"x\"}");
        assertEquals("3", values.get("count"));
        assertEquals("false", values.get("ok"));
        // get returns null both for an absent key and for a stored null, so this shows only that
        // no text was stored for 'none'.
        assertNull(values.get("none"));
        assertEquals("x", values.get("after"));
    }
}
