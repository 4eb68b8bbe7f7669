/*
 * Posts an etc time record to the v4 endpoint as JSON of the form {"data":{...}}, and reads the
 * reply as UserWorkInfoResultDTO through BaseRequestV4. setParams stores the account key, the work
 * status type id and an outside flag of Y or N. getBody creates a new Aes256Cbc on each call,
 * encrypts the type id and the flag with it, and sends its encoded IV under key.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.Request;

import kr.co.solvemex.commutecheck.network.SolvemexListenerV4;
import kr.co.solvemex.commutecheck.network.dto.UserWorkInfoResultDTO;
import kr.co.solvemex.commutecheck.util.Aes256Cbc;

import org.json.JSONObject;

public class PostEtcTimeRecordRequest extends BaseRequestV4<UserWorkInfoResultDTO> {

    private String outsideFlag;
    private String accountKey;
    private String workStatusTypeId;

    public PostEtcTimeRecordRequest(Context context, SolvemexListenerV4<UserWorkInfoResultDTO> listener) {
        super(Request.Method.POST, context, "/v4/gps/etc-time-record", listener);
    }

    @Override
    public Class getResponseClass() {
        return UserWorkInfoResultDTO.class;
    }

    /**
     * getBody reads these fields, so this is called before the request is sent; outside true is
     * stored as "Y" and false as "N".
     */
    public void setParams(String accountKey, String workStatusTypeId, boolean outside) {
        this.accountKey = accountKey;
        this.workStatusTypeId = workStatusTypeId;
        outsideFlag = outside ? "Y" : "N";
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
            // One instance serves both encrypt calls, so key carries the IV from the same instance
            // as both encrypted values.
            Aes256Cbc aes256Cbc = new Aes256Cbc();
            data.put("key", aes256Cbc.getEncodedIv());
            // The account key is sent as it is; only the type id and the flag are encrypted.
            data.put("account_key", accountKey);
            data.put("work_status_type_id", aes256Cbc.encrypt(workStatusTypeId));
            data.put("outside", aes256Cbc.encrypt(outsideFlag));
            jsonObject.put("data", data);

            String js = jsonObject.toString();

            return js.getBytes("utf-8");
        } catch (Exception uee) {
            return new byte[0];
        }
    }
}
