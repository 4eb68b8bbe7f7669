/*
 * Posts a user id and password as form parameters to a full URL given by the caller, and hands
 * back the raw JSON reply through a Volley listener. setCredentials must run before the request is
 * queued, and the reply is dropped once the activity is finishing.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends Request<JSONObject> {
    private Activity activity;
    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public ChangePasswordRequest(Activity activity, String requestUrl, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, requestUrl, errorListener);

        // 3000 ms timeout with one retry; backoff 1 makes the retry wait 6000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(3000, 1, 1);
        setRetryPolicy(retryPolicy);

        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Null until setCredentials runs, in which case Volley sends no body.
        return params;
    }

    public void setCredentials(String userId, String password) {
        Map<String, String> params = new HashMap<>();

        params.put("userId", userId);
        params.put("password", password);
        params.put("type", "MA");

        this.params = params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "utf-8");
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Delivery is skipped when the activity is gone or finishing, so the listener never
        // touches a closing screen; errors still go through Volley's default path to the error
        // listener.
        if (activity != null && !activity.isFinishing()) {
            listener.onResponse(response);
        }
    }
}
