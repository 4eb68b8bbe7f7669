/*
 * Sends a GET to the v4 manager-validity path through BaseRequestV4 and names IsManagerDTO as the
 * type its reply is read into.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.IsManagerDTO;

public class GetGPSManagerRequestV4 extends BaseRequestV4<IsManagerDTO> {

    public GetGPSManagerRequestV4(Context context, SolvemexListenerV4<IsManagerDTO> listener) {
        super(Request.Method.GET, context, "/v4/gps/manager/valid", listener);
    }

    @Override
    public Class getResponseClass() {
        // This must agree with the IsManagerDTO type argument given to BaseRequestV4 and the
        // listener.
        return IsManagerDTO.class;
    }
}
