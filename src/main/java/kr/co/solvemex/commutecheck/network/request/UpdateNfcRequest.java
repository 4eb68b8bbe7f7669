/*
 * Posts NFC tag data to the TIMECHECK updateNFC endpoint. setNfcData stores a code, title and
 * comment, and getParams adds each one that is not null to the base parameters under nfc_code,
 * nfc_title and nfc_comment.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import java.util.Map;

import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.TypeDTO;

public class UpdateNfcRequest extends BaseRequest {

    private String nfcCode;
    private String nfcTitle;
    private String nfcComment;

    public UpdateNfcRequest(Context context, SolvemexListener<TypeDTO> listener) {
        super(context, "/api/rest/TIMECHECK/updateNFC", listener);
    }

    @Override
    public Class getResponseClass() {
        return TypeDTO.class;
    }

    /**
     * Replaces all three values at once; passing null for any of them drops that key from the
     * parameters instead of sending an empty value.
     */
    public void setNfcData(String nfcCode, String title, String comment) {
        this.nfcCode = nfcCode;
        this.nfcTitle = title;
        this.nfcComment = comment;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (this.nfcCode != null)
            params.put("nfc_code", this.nfcCode);
        if (this.nfcTitle != null)
            params.put("nfc_title", this.nfcTitle);
        if (this.nfcComment != null)
            params.put("nfc_comment", this.nfcComment);

        return params;
    }
}
