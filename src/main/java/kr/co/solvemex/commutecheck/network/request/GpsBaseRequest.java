/*
 * Base class for the v2 GPS requests. It puts the host from SolvemexVolley in front of a path, and
 * adds the stored user's id, domain and tokens as headers plus a lang parameter. The body is
 * parsed into a JSONObject, and deliverResponse checks the envelope's success flag before
 * converting the payload into the type the subclass names in getResponseClass. An unsuccessful
 * envelope, a conversion failure or a null result all go to the listener's showMessageDialog;
 * transport and parse errors go to onError. Subclasses only supply a path and a response class.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;
import android.util.Log;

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
import java.util.Map;

import kr.co.solvemex.commutecheck.model.User;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.GpsResponseDTO;
import kr.co.solvemex.commutecheck.util.LogUtil;
import kr.co.solvemex.commutecheck.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the result type the listener receives, while the Volley response type stays JSONObject so
 * that parsing and dispatch remain here.
 */
public abstract class GpsBaseRequest<T> extends Request<JSONObject> {
    protected Context context;
    private SolvemexListener<T> listener;
    /**
     * getHeaders reads this object each time Volley builds headers, so the values sent are
     * whatever it holds at that moment.
     */
    protected User user;

    /**
     * Passes a null Volley error listener; deliverError reports failures to the SolvemexListener
     * instead.
     */
    public GpsBaseRequest(Context context, int method, String url, SolvemexListener<T> listener) {
        this(context, method, url, listener, null);
    }

    public GpsBaseRequest(Context context, int method, String url, SolvemexListener<T> listener, Response.ErrorListener errorListener) {
        // The url argument is only a path; the host from SolvemexVolley is put in front of it.
        super(method, SolvemexVolley.getInstance().getTimecheckUrl() + url, errorListener);
        // Volley's default timeout with 1 retry and a 1.0 backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));
        this.context = context;
        this.listener = listener;
        this.user = User.getInstance(context);
    }

    /**
     * A single Gson shared by every instance and subclass, created on the first call to getGson.
     */
    private static Gson gson;

    protected Gson getGson() {
        if (gson == null) {
            // serializeNulls and pretty printing affect only output, so they do not change what
            // fromJson reads.
            gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
        }
        return gson;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>(5);
        // Every request carries the app id together with the user's id, domain, access token and
        // request token.
        params.put("X-APP-ID", "officemobileapp");
        params.put("X-HW-USERID", user.getUserId());
        params.put("X-HW-DOMAIN", user.getDomain());
        params.put("X-HW-ACCESS-TOKEN", user.getAccessToken());
        params.put("X-HW-REQUEST-TOKEN", user.getRequestToken());
        // Name then code, so a version name of 2.1 with code 35 gives "android 2.1.35".
        params.put("X-HW-APP-VERSION", String.format("android %s.%s", Util.getVersionName(context), Util.getVersionCode(context)));
        return params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody form-encodes these params for POST and PUT, and does not add
        // them to the URL of a GET.
        Map<String, String> params = new HashMap<>();
        putLanguage(context, params);
        return params;
    }


    /**
     * Static so that other requests can reuse it. For example a locale language of zh becomes cn
     * and fr becomes ko, a null context keeps ko, and a null map is ignored.
     */
    public static void putLanguage(Context context, Map<String, String> params) {
        if (params == null) return;
        String language = "ko";
        if (context != null) {
            language = context.getResources().getConfiguration().locale.getLanguage();
            if (language == null) language = "ko";
            else if (language.contains("zh")) language = "cn";

            // only ko, en and cn are sent; anything else falls back to ko
            if (!"ko|en|cn".contains(language))
                language = "ko";
        }
        // The key is always lang, and the map is changed in place.
        params.put("lang", language);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded as UTF-8 whatever charset the response headers declare.
            String json = new String(response.data, "utf-8");
            LogUtil.logDebug(json);
            // A body that is not a JSON object, such as a top-level array or an empty body, makes
            // JSONObject throw; that becomes a ParseError, which reaches deliverError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /*
     * 에러 발생시 호출
     * */
    @Override
    public void deliverError(VolleyError error) {
        // super.deliverError is not called, so the SolvemexListener's onError is the only path an
        // error takes.
        LogUtil.logDebug(error.getMessage());
        NetworkResponse response = error.networkResponse;
        // When an HTTP failure carries a body, that body is logged so the server's message can be
        // seen.
        if (response != null && response.data != null)
            Log.e("GpsBaseRequest", new String(response.data));
        if (listener != null) listener.onError(context, error);
    }


    @Override
    protected void deliverResponse(JSONObject response) {
        // The reply is first read as a GpsResponseDTO envelope, with its own Gson, to learn
        // whether it succeeded and what shape its result has.
        GpsResponseDTO responseDTO = GpsResponseDTO.getGson().fromJson(response.toString(), GpsResponseDTO.class);
        // An unsuccessful envelope shows its status and message, and onResponse is never called.
        if (!responseDTO.isSuccess()) {
            listener.showMessageDialog(context, responseDTO.getStatus(), responseDTO.getMessage());
            return;
        }
        T result;
        try {
            if (responseDTO.isResultArray()) {
                // For an array result the whole response, envelope included, is given to Gson, so
                // the response class has to model the full envelope.
                result = getGson().fromJson(response.toString(), getResponseClass());
            } else if (responseDTO.isResultObject()) {
                // An object result is parsed from the result member alone, so the response class
                // mirrors only that object.
                result = getGson().fromJson(responseDTO.getResult().toString(), getResponseClass());
            } else
                result = getGson().fromJson(response.toString(), getResponseClass());
        } catch (Exception e) {
            // Any Gson failure, such as a type mismatch, shows the envelope's message and does not
            // let the exception leave deliverResponse.
            listener.showMessageDialog(context, responseDTO.getStatus(), responseDTO.getMessage());
            return;
        }
        // Gson returns null for JSON null, and that also ends in the message dialog.
        if (result == null) listener.showMessageDialog(context, responseDTO.getStatus(), responseDTO.getMessage());
        else
            listener.onResponse(context, result);
    }

    /**
     * Also used as the Gson target type, so it has to match T.
     */
    public abstract Class<T> getResponseClass();

}
