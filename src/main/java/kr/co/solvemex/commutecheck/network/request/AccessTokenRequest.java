/*
 * Asks the office API for a device access token by POST, sending no parameters beyond the language
 * one that BaseRequest adds; the envelope's result is parsed into AccessTokenDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.AccessTokenDTO;

public class AccessTokenRequest extends BaseRequest<AccessTokenDTO> {

    public AccessTokenRequest(Context context, SolvemexListener<AccessTokenDTO> listener) {
        super(context, "/api/rest/AUTH/requestAccessTokenByDevice", listener);
    }

    @Override
    public Class<AccessTokenDTO> getResponseClass() {
        return AccessTokenDTO.class;
    }
}
