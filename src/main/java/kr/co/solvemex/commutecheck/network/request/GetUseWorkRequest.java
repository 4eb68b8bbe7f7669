/*
 * Sends a GET to the v4 use-work path through BaseRequestV4 and names UseWorkResponseDTO as the
 * type of its reply.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.UseWorkResponseDTO;

public class GetUseWorkRequest extends BaseRequestV4<UseWorkResponseDTO> {

    public GetUseWorkRequest(Context context, SolvemexListenerV4<UseWorkResponseDTO> listener) {
        super(Request.Method.GET, context, "/v4/use-work", listener);
    }

    @Override
    public Class getResponseClass() {
        // This must agree with the UseWorkResponseDTO type argument used by the listener.
        return UseWorkResponseDTO.class;
    }

}
