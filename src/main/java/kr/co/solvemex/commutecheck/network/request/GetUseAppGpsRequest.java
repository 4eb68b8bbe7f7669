/*
 * Issues a GET to the v4 use-app GPS path through BaseRequestV4 and names UseAppDTO as the reply
 * type.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.UseAppDTO;

public class GetUseAppGpsRequest extends BaseRequestV4<UseAppDTO> {

    public GetUseAppGpsRequest(Context context, SolvemexListenerV4<UseAppDTO> listener) {
        super(Request.Method.GET, context, "/v4/use-app/gps", listener);
    }

    @Override
    public Class getResponseClass() {
        // This matches the UseAppDTO type argument of the class and of its listener.
        return UseAppDTO.class;
    }
}
