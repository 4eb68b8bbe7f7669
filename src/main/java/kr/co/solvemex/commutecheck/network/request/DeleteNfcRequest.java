/*
 * Asks the office API to delete an NFC tag by POST, sending its code as nfc_code next to the
 * language parameter.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import java.util.Map;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;

public class DeleteNfcRequest extends BaseRequest<TypeDTO> {
    private String nfcCode;

    public DeleteNfcRequest(Context context, SolvemexListener<TypeDTO> listener) {
        super(context, "/api/rest/TIMECHECK/deleteNFC", listener);
    }

    @Override
    public Class getResponseClass() {
        return TypeDTO.class;
    }

    public void setNfcCode(String nfcCode) {
        this.nfcCode = nfcCode;
    }

    @Override
    protected Map<String, String> getParams() {
        // Set the code before the request is sent; without it only "lang" is posted.
        Map<String, String> params = super.getParams();
        if (nfcCode != null) {
            params.put("nfc_code", nfcCode);
        }
        return params;
    }
}
