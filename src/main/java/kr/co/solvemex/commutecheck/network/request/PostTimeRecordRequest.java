/*
 * Posts a commute time record to the v4 endpoint and reads the reply as UserWorkInfoResultDTO.
 * setParams stores the account key, the outside flag and the check type. getBody wraps them in a
 * data object, encrypting the type value and the flag with a new Aes256Cbc whose encoded IV is
 * sent under key.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.UserWorkInfoResultDTO;
import kr.co.solvemex.commutecheck.util.Aes256Cbc;

import org.json.JSONObject;

public class PostTimeRecordRequest extends BaseRequestV4<UserWorkInfoResultDTO> {

    private CommuteCheckType type;
    private String outsideFlag;
    private String accountKey;

    public PostTimeRecordRequest(Context context, SolvemexListenerV4<UserWorkInfoResultDTO> listener) {
        super(Request.Method.POST, context, "/v4/gps/time-record", listener);
    }

    @Override
    public Class getResponseClass() {
        return UserWorkInfoResultDTO.class;
    }

    /**
     * getBody reads these fields, so this is called before sending; outside true is stored as "Y".
     */
    public void setParams(String accountKey, boolean outside, CommuteCheckType type) {
        this.accountKey = accountKey;
        outsideFlag = outside ? "Y" : "N";
        this.type = type;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // One instance encrypts both values, so key holds the IV of that same instance.
            Aes256Cbc aes256Cbc = new Aes256Cbc();
            data.put("account_key", accountKey);
            data.put("key", aes256Cbc.getEncodedIv());
            // A null type throws here, and the catch below turns that into an empty body.
            data.put("type", aes256Cbc.encrypt(type.getValue()));
            data.put("outside", aes256Cbc.encrypt(outsideFlag));
            jsonObject.put("data", data);

            String js = jsonObject.toString();

            return js.getBytes("utf-8");
        } catch (Exception uee) {
            return new byte[0];
        }
    }
}
