/*
 * Requests the v2 GPS place list and lets GpsBaseRequest turn the reply into a PlaceListDTO for
 * the listener.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.PlaceListDTO;

public class GetPlaceListRequest extends GpsBaseRequest<PlaceListDTO> {

	public GetPlaceListRequest(Context context, SolvemexListener<PlaceListDTO> listener){
		super(context, Request.Method.GET, "/v2/gps/place", listener);
	}

	@Override
	public Class<PlaceListDTO> getResponseClass() {
		// GpsBaseRequest gives this class to Gson to build the listener's result.
		return PlaceListDTO.class;
	}


}
