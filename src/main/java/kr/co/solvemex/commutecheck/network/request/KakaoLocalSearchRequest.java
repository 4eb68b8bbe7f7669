/*
 * Runs a keyword place search against an external search API. getParams sends the query, a fixed
 * page size of 10 and optional x and y coordinates as the POST form, and getHeaders adds a REST
 * API key read from string resources. deliverResponse turns each entry of the documents array into
 * a KaKaoPlaceInfoDTO and passes the list to the nested listener. setQuery and setLocation take
 * effect only if called before Volley builds the body.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.network.dto.KaKaoPlaceInfoDTO;
import kr.co.solvemex.commutecheck.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLocalSearchRequest extends Request<JSONObject> {

    private OnKakaoLocalSearchListener listener;
    private Context context;
    private String query;
    /**
     * Zero means the coordinate is unset: getParams leaves out any coordinate that is exactly 0.0.
     */
    private double longitude;
    private double latitude;

    public KakaoLocalSearchRequest(Context context, String query, OnKakaoLocalSearchListener listener) {
        // Passes a null Volley error listener, so errors reach only OnKakaoLocalSearchListener.
        super(Method.POST, "https://dapi.kakao.com/v2/local/search/keyword.json", null);
        this.context = context;
        this.query = query;
        this.listener = listener;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // The key is read from a string resource on each call and sent after a fixed scheme
        // prefix.
        params.put("Authorization", "KakaoAK " + context.getString(R.string.kakao_rest_api_key));
        return params;
    }


    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The page size is fixed at 10 results per request.
        params.put("size", "10");
        if (query != null) params.put("query", query);
        // A value of exactly 0.0 on one axis cannot be told apart from unset, so only the other
        // coordinate is sent.
        if (longitude != 0.0) params.put("x", String.valueOf(longitude));
        if (latitude != 0.0) params.put("y", String.valueOf(latitude));

        return params;
    }

    /**
     * Longitude comes first, matching x before y in getParams.
     */
    public void setLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "utf-8");
            LogUtil.logDebug(json);
            // A reply that is not a JSON object becomes a ParseError and reaches deliverError.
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
        // Volley's default delivery runs first and has nothing to notify here, because the error
        // listener was null.
        super.deliverError(error);
        if (listener != null) listener.onError(error);
    }


    @Override
    protected void deliverResponse(JSONObject response) {

        // optJSONArray returns null when documents is missing or is not an array; that is reported
        // as onError(null), so listeners must accept a null exception.
        JSONArray documents = response.optJSONArray("documents");

        if (documents == null) {
            if (listener != null) listener.onError(null);
        } else {
            List<KaKaoPlaceInfoDTO> list = new ArrayList<>();
            try {
                // A JSONException on one element stops the loop, and the places parsed before it
                // are still delivered.
                for (int i = 0; i < documents.length(); i++) {
                    JSONObject element = documents.getJSONObject(i);
                    // A new Gson is made for each element and maps that element's JSON onto
                    // KaKaoPlaceInfoDTO.
                    KaKaoPlaceInfoDTO placeInfo = new Gson().fromJson(element.toString(), KaKaoPlaceInfoDTO.class);
                    list.add(placeInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty documents array gives an empty list and not an error.
            if (listener != null) listener.onResults(list);
        }
    }


    /**
     * Both callbacks run on the thread where Volley delivers results, which is the main thread by
     * default.
     */
    public interface OnKakaoLocalSearchListener {
        void onResults(List<KaKaoPlaceInfoDTO> results);

        void onError(Exception e);
    }
}
