/*
 * Deletes a GPS place by sending DELETE to /v2/gps/place/ followed by its number, e.g. placeNo 7
 * gives /v2/gps/place/7; the result parses as TypeDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;

public class DeleteGpsRequest extends GpsBaseRequest {

    public DeleteGpsRequest(Context context, int placeNo, SolvemexListener<TypeDTO> listener) {
        super(context, Method.DELETE, "/v2/gps/place/" + placeNo, listener);
    }

    @Override
    public Class getResponseClass() {
        return TypeDTO.class;
    }
}
