/*
 * Base for calls to the office API: each request is a POST to the office base URL plus a path,
 * carries identity headers from the User singleton and a "lang" form parameter, and is parsed in
 * two stages. parseNetworkResponse turns the body into a JSONObject; deliverResponse then reads
 * the ResponseDTO envelope and either parses its result into the subclass's getResponseClass type
 * for listener.onResponse or, when the code is not "0000", hands code and message to
 * showMessageDialog. Network and JSON parsing failures go to listener.onError through
 * deliverError. Subclasses add parameters by extending getParams and calling super first.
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
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.ResponseDTO;
import kr.co.solvemex.commutecheck.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T> extends Request<JSONObject> {
    private SolvemexListener<T> listener;
    protected Context context;
    protected User user;
    /**
     * One Gson shared by all BaseRequest subclasses, created on first use.
     */
    private static Gson gson;

    protected Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        }
        return gson;
    }


    public abstract Class<T> getResponseClass();


    /**
     * The user is fetched once here; getHeaders later reads its values from this same object when
     * Volley sends the request.
     */
    public BaseRequest(Context context, String requestUrl, SolvemexListener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, SolvemexVolley.getInstance().getOfficeApiUrl() + requestUrl, errorListener);

        // Volley's default timeout, 1 retry with backoff multiplier 1.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1);
        // With a backoff multiplier of 1, the single retry waits twice the default timeout.
        setRetryPolicy(retryPolicy);

        this.context = context;
        this.listener = listener;
        user = User.getInstance(context);
    }

    public BaseRequest(Context context, String requestUrl, SolvemexListener<T> listener) {
        this(context, requestUrl, listener, null);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded as UTF-8 whatever charset the headers name; a body that is not a JSON object
            // becomes a ParseError and reaches deliverError.
            String jsonString = new String(response.data, "utf-8");
            LogUtil.logDebug(jsonString);
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(5);
        headers.put("X-APP-ID", "officemobileapp");
        headers.put("X-HW-USERID", user.getUserId());
        headers.put("X-HW-DOMAIN", user.getDomain());
        headers.put("X-HW-ACCESS-TOKEN", user.getAccessToken());
        headers.put("X-HW-REQUEST-TOKEN", user.getRequestToken());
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

        // Language codes are folded to ko, en or cn: "zh" becomes "cn", "en" stays, and "ja", not
        // found in the list, falls back to "ko".
        if (!"ko|en|cn".contains(lang))
            lang = "ko";

        param.put("lang", lang);
    }

    @Override
    public void deliverError(VolleyError error) {
        LogUtil.logDebug(error.getMessage());
        if (listener != null)
            listener.onError(context, error);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Runs after parsing succeeded; only code "0000" counts as success, and any other code
        // skips parsing the result and shows the server's message instead.
        ResponseDTO responseDTO = ResponseDTO.getGson().fromJson(response.toString(), ResponseDTO.class);

        if (responseDTO.getCode().equals("0000")) {
            T valueObject = getGson().fromJson(responseDTO.getResult(), getResponseClass());
            listener.onResponse(context, valueObject);
        } else {
            listener.showMessageDialog(context, responseDTO.getCode(), responseDTO.getMessage());
        }
    }
}
