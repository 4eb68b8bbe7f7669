/*
 * Fetches the manager record from the v2 GPS path, relying on GpsBaseRequest for the headers, the
 * JSON parsing and the delivery of a CheckManagerDTO to the listener.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.CheckManagerDTO;

public class GetCheckManagerRequest extends GpsBaseRequest<CheckManagerDTO> {
    public GetCheckManagerRequest(Context context, SolvemexListener<CheckManagerDTO> listener) {
        super(context, Request.Method.GET, "/v2/gps/manager", listener);
    }

    @Override
    public Class<CheckManagerDTO> getResponseClass() {
        // GpsBaseRequest.deliverResponse uses this class as the Gson target for the reply.
        return CheckManagerDTO.class;
    }
}
