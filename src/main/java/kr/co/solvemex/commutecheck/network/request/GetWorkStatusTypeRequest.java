/*
 * Fetches the v4 work status types with a GET through BaseRequestV4 and reads the reply as an
 * array of WorkStatusType.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.WorkStatusType;

public class GetWorkStatusTypeRequest extends BaseRequestV4<WorkStatusType[]> {

    public GetWorkStatusTypeRequest(Context context, SolvemexListenerV4<WorkStatusType[]> listener) {
        super(Request.Method.GET, context, "/v4/work-status-types", listener);
    }

    @Override
    public Class getResponseClass() {
        // An array class, so each element of the reply becomes one WorkStatusType.
        return WorkStatusType[].class;
    }


}
