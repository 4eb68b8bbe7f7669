/*
 * Updates an existing place with a PUT to the v4 locations path for that place's id, sending the
 * same data fields as a place creation. The class extends the raw BaseRequestV4, and
 * getResponseClass reports void.class.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

import org.json.JSONObject;

public class PutPlaceRequest extends BaseRequestV4 {

    private PlaceDto place;

    public PutPlaceRequest(Context context, PlaceDto place, SolvemexListenerV4<String> listener) {
        // The place id is read while the constructor runs, so an id of 12 gives
        // /v4/gps/locations/12.
        super(Request.Method.PUT, context, String.format("/v4/gps/locations/%s", place.getPlaceId()), listener);
        this.place = place;
    }

    @Override
    public Class getResponseClass() {
        return void.class;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("work_place_id", place.getWorkPlaceId());
            data.put("title", place.getTitle());
            data.put("address", place.getAddress());
            // Coordinates and range are sent as strings, so a range of 100 becomes "100".
            data.put("lat", String.valueOf(place.getLatitude()));
            data.put("lng", String.valueOf(place.getLongitude()));
            data.put("range", String.valueOf(place.getRange()));

            jsonObject.put("data", data);

            String js = jsonObject.toString();

            return js.getBytes("utf-8");
        } catch (Exception uee) {
            return new byte[0];
        }
    }

}
