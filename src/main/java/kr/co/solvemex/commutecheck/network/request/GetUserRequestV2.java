/*
 * Requests the v2 user time data for the current day and lets GpsBaseRequest parse the reply into
 * a UserListDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.UserListDTO;
import kr.co.solvemex.commutecheck.util.StringUtils;

public class GetUserRequestV2 extends GpsBaseRequest<UserListDTO> {

    public GetUserRequestV2(Context context, SolvemexListener<UserListDTO> listener) {
        // The date is formatted as yyyy-MM-dd when the object is built, so a request made just
        // before midnight and sent later still asks for the earlier day.
        super(context, Request.Method.GET, "/v2/gps/user-time-data/" + StringUtils.formatNow("yyyy-MM-dd"), listener);
    }

    @Override
    public Class<UserListDTO> getResponseClass() {
        return UserListDTO.class;
    }

}
