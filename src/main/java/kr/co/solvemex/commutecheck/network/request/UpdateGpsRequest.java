/*
 * Sends a PATCH to /v2/gps/place whose parameters are the base request's own plus the fields of a
 * GpsInfoDTO. setGpsInfo stores the DTO as JSON and getParams expands that JSON back into
 * key/value pairs, so setGpsInfo must run before the parameters are built.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.GpsInfoDTO;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;

public class UpdateGpsRequest extends GpsBaseRequest {

    private String gpsJson;

    public UpdateGpsRequest(Context context, SolvemexListener<TypeDTO> listener) {
        super(context, Method.PATCH, "/v2/gps/place", listener);
    }

    @Override
    public Class getResponseClass() {
        return TypeDTO.class;
    }

    public void setGpsInfo(GpsInfoDTO gps) {
        // A null DTO leaves any JSON stored earlier in place.
        if (gps != null) {
            Gson gson = new Gson();
            gpsJson = gson.toJson(gps);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        if(this.gpsJson != null) {
            Gson gson = new Gson();
            // Keys from the DTO overwrite base keys of the same name. Gson reads JSON numbers into
            // an untyped map as Double, so a field holding 37 arrives as 37.0.
            params.putAll( gson.fromJson(gpsJson, Map.class) );
        }

        return params;
    }
}
