/*
 * Fetches the v2 user time setting and lets GpsBaseRequest deliver it to the listener as a
 * UserTimeSettingDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.UserTimeSettingDTO;

public class GetUserTimeSettingRequest extends GpsBaseRequest<UserTimeSettingDTO> {

	public GetUserTimeSettingRequest (Context context, SolvemexListener<UserTimeSettingDTO> listener){
		super(context, Request.Method.GET, "/v2/gps/user-time-setting", listener);
	}

	@Override
	public Class<UserTimeSettingDTO> getResponseClass() {
		// GpsBaseRequest passes this class to Gson when it converts the reply.
		return UserTimeSettingDTO.class;
	}
}
