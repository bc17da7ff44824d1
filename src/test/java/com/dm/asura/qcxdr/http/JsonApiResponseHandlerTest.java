/*
 * Calls JsonApiResponseHandler.onSuccess(int, Header[], JSONObject) with hand-built envelopes and
 * records which overridden callback fires. With status 1, the type of data decides the callback:
 * an array goes to the JSONArray one, while an object or a missing data field goes to the
 * JSONObject one (with null). Status 0 calls onFailure, whose throwable carries the envelope's
 * message.
 */
package com.dm.asura.qcxdr.http;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonApiResponseHandlerTest {

    /**
     * A fresh handler is built for each envelope, so the list holds only the calls for that
     * envelope. Comparing its toString checks both the order and the number of calls.
     */
    static List<String> dispatch(String envelope) throws Exception {
        final List<String> calls = new ArrayList<>();
        new JsonApiResponseHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(String rid, JSONArray data) {
                calls.add("array " + rid + " " + data);
            }

            @Override
            public void onSuccess(String rid, JSONObject data) {
                calls.add("object " + rid + " " + data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                calls.add("failure " + throwable.getMessage());
            }
        }.onSuccess(200, new Header[0], new JSONObject(envelope));
        return calls;
    }

    @Test
    public void theEnvelopeIsDispatchedByStatusAndDataType() throws Exception {
        assertEquals("[array r1 [1,2]]", dispatch("{\"status\":1,\"rid\":\"r1\",\"data\":[1,2]}").toString());
        assertEquals("[object r2 {\"a\":1}]", dispatch("{\"status\":1,\"rid\":\"r2\",\"data\":{\"a\":1}}").toString());
        assertEquals("[object r3 null]", dispatch("{\"status\":1,\"rid\":\"r3\"}").toString());
        assertEquals("[failure no such user]", dispatch("{\"status\":0,\"message\":\"no such user\",\"data\":{}}").toString());
    }
}
