/*
 * Creates a place with a POST to the v4 locations path. The given PlaceDto's work place id, title,
 * address, coordinates and range go inside a data object, and the reply is typed as String.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

import org.json.JSONObject;

public class PostPlacesRequest extends BaseRequestV4<String> {

    private PlaceDto place;

    public PostPlacesRequest(Context context, PlaceDto place, SolvemexListenerV4<String> listener) {
        super(Request.Method.POST, context, "/v4/gps/locations", listener);
        // Held by reference, so changes made to the PlaceDto before Volley builds the body are the
        // ones sent.
        this.place = place;
    }

    @Override
    public Class getResponseClass() {
        return String.class;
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
            // Coordinates and range are sent as strings through String.valueOf, so a latitude of
            // 37.5 becomes "37.5".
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
