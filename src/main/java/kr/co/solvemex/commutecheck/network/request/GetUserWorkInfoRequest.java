/*
 * Requests the v4 GPS user work info with a GET through BaseRequestV4, and types the reply as
 * UserWorkInfoResultDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.UserWorkInfoResultDTO;

public class GetUserWorkInfoRequest extends BaseRequestV4<UserWorkInfoResultDTO>{


    public GetUserWorkInfoRequest(Context context, SolvemexListenerV4<UserWorkInfoResultDTO> listener) {
        super(Request.Method.GET, context, "/v4/gps/user-work-info", listener);
    }


    @Override
    public Class getResponseClass() {
        // This matches the UserWorkInfoResultDTO type argument that the listener receives.
        return UserWorkInfoResultDTO.class;
    }


}
