/*
 * Fetches the v4 work place list with a GET through BaseRequestV4 and reads the reply as an array
 * of WorkPlaceDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.WorkPlaceDTO;

public class GetWorkPlacesRequest extends BaseRequestV4<WorkPlaceDTO[]> {

    public GetWorkPlacesRequest(Context context, SolvemexListenerV4<WorkPlaceDTO[]> listener) {
        super(Request.Method.GET, context, "/v4/gps/work-places", listener);
    }

    @Override
    public Class getResponseClass() {
        // An array class, because the reply holds several work places and not a single object.
        return WorkPlaceDTO[].class;
    }
}
