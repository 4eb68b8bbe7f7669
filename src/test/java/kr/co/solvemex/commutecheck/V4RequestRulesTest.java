/*
 * Checks rules shared by the V4 requests through DeletePlaceRequest and a SolvemexListenerV4. The
 * first test shows that an empty 204 reaches onResponse with a null body, and that a 404 leads to
 * a dialog with the server's error message. The second points the client at a socket that never
 * answers and expects a TimeoutError. The third checks that the lang parameter follows the locale
 * and becomes ko when the language is neither English nor Chinese.
 */
package kr.co.solvemex.commutecheck;

import android.content.Context;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.commutecheck.activity.MainActivity;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.request.BaseRequestV4;
import kr.co.solvemex.commutecheck.network.request.DeletePlaceRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the HR requests rest on: empty success answers, the errors object, the language param. */
public class V4RequestRulesTest extends AppTest {

    @Test
    public void anEmpty204IsASuccessAndAnErrorsObjectIsShown() {
        // The request is sent with a launched MainActivity as its context, the same screen the
        // error dialog later appears on.
        MainActivity main = launch(MainActivity.class, signIn("kim@example.com", "Passw0rd!"));
        // Place 9901 is added to the first office's live data so the first delete finds it.
        JsonArray places = server.data().getAsJsonArray("offices").get(0).getAsJsonObject().getAsJsonArray("places");
        JsonObject place = new JsonObject();
        place.addProperty("id", 9901);
        places.add(place);

        // A one-element array lets the anonymous listener write its result from inside the
        // callback.
        String[] answer = new String[1];
        SolvemexListenerV4<String> listener = new SolvemexListenerV4<String>() {
            @Override
            public void onResponse(Context context, String response) {
                // A 204 carries no body, so response is null and the recorded text is "success
                // null".
                answer[0] = "success " + response;
            }
        };
        SolvemexVolley.getInstance().getRequestQueue().add(new DeletePlaceRequest(main, "9901", listener));
        waitFor("the 204 answer", () -> answer[0] != null);
        assertEquals("success null", answer[0]);
        assertTrue(!places.contains(place));

        // The same id is deleted again; the place is gone, so the server answers 404 and the app
        // shows its message in a dialog rather than calling onResponse.
        SolvemexVolley.getInstance().getRequestQueue().add(new DeletePlaceRequest(main, "9901", listener));
        waitFor("the 404 answer", () -> latestDialog() != null);
        assertTrue(dialogText(), dialogText().contains("등록되지 않은 장소입니다."));
    }

    /** A server that takes the connection and never answers gives a timeout error, after the one retry. */
    @Test
    public void aStalledServerTimesOut() throws Exception {
        VolleyError[] error = new VolleyError[1];
        SolvemexListenerV4<String> listener = new SolvemexListenerV4<String>() {
            @Override
            public void onResponse(Context context, String response) {
            }

            @Override
            public void onVolleyError(Context context, VolleyError volleyError) {
                error[0] = volleyError;
            }
        };
        // ServerSocket(0) binds a free port and never calls accept, so connections go through but
        // no request is ever read or answered.
        try (ServerSocket stalled = new ServerSocket(0)) {
            System.setProperty("commutecheck.server", "http://127.0.0.1:" + stalled.getLocalPort());
            // init is called after the property is set; the test relies on the new base address
            // taking effect.
            SolvemexVolley.getInstance().init(RuntimeEnvironment.getApplication());
            SolvemexVolley.getInstance().getRequestQueue().add(new DeletePlaceRequest(RuntimeEnvironment.getApplication(), "1", listener));
            // The wait has to outlast the request timeout and the one retry.
            waitFor("the timeout", () -> error[0] != null);
            assertTrue(String.valueOf(error[0]), error[0] instanceof TimeoutError);
        } finally {
            // The finally block points the property back at the test server even when the
            // assertion fails.
            System.setProperty("commutecheck.server", "http://127.0.0.1:" + server.port());
        }
    }

    @Test
    public void languageParamIsKoEnOrCnFallingBackToKo() {
        Map<String, String> params = new HashMap<>();
        // Each pair is a resource qualifier and the expected lang: en gives en, zh-rTW gives cn,
        // and ja falls back to ko.
        for (String[] locale : new String[][]{{"en", "en"}, {"zh-rTW", "cn"}, {"ja", "ko"}}) {
            RuntimeEnvironment.setQualifiers(locale[0]);
            // The same map is reused, so each call has to overwrite "lang".
            BaseRequestV4.addLanguageParam(RuntimeEnvironment.getApplication(), params);
            assertEquals(locale[0], locale[1], params.get("lang"));
        }
    }
}
