/*
 * Calls the ACCOUNT getUserInfo endpoint and has the base request parse the reply as UserInfoDTO,
 * the type the listener receives.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.UserInfoDTO;

public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(Context context, SolvemexListener<UserInfoDTO> listener) {
        super(context, "/api/rest/ACCOUNT/getUserInfo", listener);
    }

    @Override
    public Class getResponseClass() {
        return UserInfoDTO.class;
    }
}
