/*
 * Deletes a company location with DELETE /v4/gps/locations/{id}; the data member's JSON text is
 * parsed as a String, and an empty success body gives null.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;

/*회사 위치 삭제*/
public class DeletePlaceRequest extends BaseRequestV4<String> {

    public DeletePlaceRequest(Context context, String id, SolvemexListenerV4<String> listener) {
        super(Method.DELETE, context, String.format("/v4/gps/locations/%s", id), listener);
    }

    @Override
    public Class getResponseClass() {
        return String.class;
    }
}
