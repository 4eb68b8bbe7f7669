/*
 * Base for calls to the HR API: the caller picks the HTTP method, the URL is the HR base URL plus
 * a path, and the headers add an office number when one is selected and a Device authorization
 * built from the request token. Parsing runs in two stages: parseNetworkResponse yields a
 * JSONObject, and deliverResponse pulls the "data" text out through ResponseDTOV2 and parses it
 * into the subclass's getResponseClass type. Volley errors go to onVolleyError, and failures while
 * parsing data or inside onResponse go to showBaseError.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.ResponseDTOV2;
import kr.co.solvemex.commutecheck.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestV4<T> extends Request<JSONObject> {
    private SolvemexListenerV4<T> listener;
    protected Context context;
    protected User user;
    /**
     * Separate from BaseRequest's instance; shared by all BaseRequestV4 subclasses.
     */
    private static Gson gson;

    protected Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        }
        return gson;
    }


    public abstract Class<T> getResponseClass();


    public BaseRequestV4(int method, Context context, String requestUrl, SolvemexListenerV4<T> listener) {
        // No Volley error listener is given; errors reach the app only through the deliverError
        // override.
        super(method, SolvemexVolley.getInstance().getHrUrl() + requestUrl, null);

        // Volley's default timeout, 1 retry, backoff multiplier 1.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1);
        // On the one retry the timeout doubles, because the backoff multiplier of 1 adds the
        // current timeout again.
        setRetryPolicy(retryPolicy);

        this.context = context;
        this.listener = listener;
        user = User.getInstance(context);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(5);
        headers.put("X-APP-ID", "officemobileapp");
        headers.put("X-HW-USERID", user.getUserId());
        headers.put("X-HW-DOMAIN", user.getDomain());
        headers.put("X-HW-ACCESS-TOKEN", user.getAccessToken());
        headers.put("X-HW-REQUEST-TOKEN", user.getRequestToken());
        // The office header is left out entirely when no office is selected, rather than sent
        // empty.
        if (user.getSelectedOfficeId() != null) {
            headers.put("X-Office-No", user.getSelectedOfficeId());
        }
        // Example: request token "abc" gives the header value "Device abc".
        headers.put("Authorization", String.format("Device %s", user.getRequestToken()));
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        addLanguageParam(context, params);

        return params;
    }

    public static void addLanguageParam(Context context, Map<String, String> param) {
        if (param == null) return;
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();

        if (lang == null)
            lang = "ko";
        else if (lang.contains("zh"))
            lang = "cn";

        if (!"ko|en|cn".contains(lang))
            lang = "ko";

        param.put("lang", lang);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "utf-8");
            LogUtil.logDebug(jsonString);
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // Successful responses without a JSON body are treated as an empty object
            switch (response.statusCode) {
                // A 204 with an empty body fails JSON parsing, becomes an empty object here,
                // carries no "data", and so reaches the listener as a null result.
                case 204:
                case 201:
                case 200:
                    return Response.success(new JSONObject(), HttpHeaderParser.parseCacheHeaders(response));
                default:
                    return Response.error(new ParseError(e));
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        LogUtil.logDebug(error.getMessage());
        if (listener != null)
            listener.onVolleyError(context, error);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // This envelope parse sits outside the try, so only the data parse and the listener call
        // fall back to showBaseError.
        ResponseDTOV2 responseDTO = ResponseDTOV2.getGson().fromJson(response.toString(), ResponseDTOV2.class);
        try {
            // A null data string makes Gson return null, so onResponse can receive null.
            T valueObject = getGson().fromJson(responseDTO.getData(), getResponseClass());
            listener.onResponse(context, valueObject);
        } catch (Exception e) {
            // Also reached when onResponse itself throws, so a listener may see both calls.
            listener.showBaseError(context);
        }
    }
}
