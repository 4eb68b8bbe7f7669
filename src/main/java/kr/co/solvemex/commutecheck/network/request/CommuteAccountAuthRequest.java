/*
 * Sends a POST to /v4/gps/account-auth on the HR API and parses the envelope's data into
 * CommuteAccountAuthResultDTO for the listener; no parameters beyond language are added here.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.CommuteAccountAuthResultDTO;

public class CommuteAccountAuthRequest extends BaseRequestV4<CommuteAccountAuthResultDTO> {

    public CommuteAccountAuthRequest(Context context, SolvemexListenerV4<CommuteAccountAuthResultDTO> listener) {
        super(Method.POST, context, "/v4/gps/account-auth", listener);
    }

    @Override
    public Class getResponseClass() {
        return CommuteAccountAuthResultDTO.class;
    }

}
