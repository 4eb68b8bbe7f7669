/*
 * Reads the v4 location list with a GET through BaseRequestV4, and types the reply as an array of
 * PlaceDto.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.PlaceDto;

public class GetPlacesRequest extends BaseRequestV4<PlaceDto[]> {

    public GetPlacesRequest(Context context, SolvemexListenerV4<PlaceDto[]> listener) {
        super(Request.Method.GET, context, "/v4/gps/locations", listener);
    }

    @Override
    public Class getResponseClass() {
        // An array class, so the reply is read as a sequence of places and not as one object.
        return PlaceDto[].class;
    }
}
