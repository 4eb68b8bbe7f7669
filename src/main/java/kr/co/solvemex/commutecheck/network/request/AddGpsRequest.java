/*
 * Posts a new GPS place to /v2/gps/place, sending the top-level fields of a GpsInfoDTO as form
 * parameters next to the base ones.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.GpsInfoDTO;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;

public class AddGpsRequest extends GpsBaseRequest {
    private String gpsInfoJson;

    public AddGpsRequest(Context context, SolvemexListener<TypeDTO> listener) {
        super(context, Method.POST, "/v2/gps/place", listener);
    }

    @Override
    public Class getResponseClass() {
        return TypeDTO.class;
    }

    /**
     * A null argument keeps any JSON stored earlier; Gson's default settings drop null fields, so
     * they never become parameters.
     */
    public void setGpsInfo(GpsInfoDTO gpsInfo) {
        if (gpsInfo != null) {
            gpsInfoJson = new Gson().toJson(gpsInfo);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // putAll lets a DTO field with the same name as a base parameter overwrite it.
        Map<String, String> params = super.getParams();
        if (gpsInfoJson != null) {
            Map<String, String> dataMap = new Gson().fromJson(gpsInfoJson, Map.class);
            params.putAll(dataMap);
        }
        return params;
    }
}
