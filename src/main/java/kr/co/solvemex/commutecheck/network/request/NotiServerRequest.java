/*
 * Sends a request to the message server host from SolvemexVolley with a JSON body produced by
 * Gson, parses the reply into a JSONObject and reads it as a ResponseDTO envelope. A code of 0000
 * passes the envelope's result to onResponse, and any other code goes to showMessageDialog.
 * Transport errors and envelope read failures go to onError. getBody reads the text stored by
 * setBody, so the body is set before a request that carries one is sent.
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

import java.io.UnsupportedEncodingException;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.SolvemexVolley;
import kr.co.solvemex.commutecheck.network.dto.ResponseDTO;
import kr.co.solvemex.commutecheck.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiServerRequest extends Request<JSONObject> {

    /**
     * A raw SolvemexListener, so the result given to onResponse is untyped.
     */
    private SolvemexListener listener;
    private Context context;
    /**
     * JSON text built by setBody, which getBody encodes as UTF-8.
     */
    private String body;

    public NotiServerRequest(Context context, int method, String url, SolvemexListener listener) {
        // Passes a null Volley error listener; deliverError reports failures to the
        // SolvemexListener.
        super(method,  SolvemexVolley.getInstance().getMsgUrl() + url, null);
        // Same retry policy as BaseRequest: Volley's default timeout, 1 retry, no backoff growth.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f));
        this.context = context;
        this.listener = listener;
    }

    /**
     * Gives subclasses access to the private listener.
     */
    protected SolvemexListener getListener() {
        return listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // UTF-8 matches the charset declared in getBodyContentType.
            return body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setBody(Object data){
        // A null argument keeps the earlier body instead of clearing it.
        if(data !=null){
            // A default Gson leaves null fields out of the JSON.
            body = new Gson().toJson(data);
        }
    }

    /**
     * Constructor which defaults to <code>POST</code> as the request method.
     *
     * @param url           URL of the request to make
     * @param listener      Listener to receive the response
     */
    public NotiServerRequest(Context context, String url, SolvemexListener listener) {
        this(context, Method.POST, url, listener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "utf-8");
            LogUtil.logDebug(json);
            // A reply that is not a JSON object becomes a ParseError, which reaches deliverError.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        LogUtil.logDebug(error.getMessage());
        // super.deliverError is skipped, so only the SolvemexListener hears about errors.
        if (listener != null) listener.onError(context, error);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        ResponseDTO responseDTO;
        try {
            // A reply that cannot be read as an envelope goes to onError with the exception, not
            // to the message dialog.
            responseDTO = ResponseDTO.getGson().fromJson(response.toString(), ResponseDTO.class);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(context, e);
            return;
        }


        // Only the exact string 0000 counts as success; any other code, such as 0001, shows the
        // dialog with that code and its message.
        if (responseDTO.getCode().equals("0000")) {
            // Only the result member is passed on, not the whole envelope.
            listener.onResponse(context, responseDTO.getResult());

        }else {
            listener.showMessageDialog(context, responseDTO.getCode(), responseDTO.getMessage());
        }

    }


}
