/*
 * Records a GPS commute check by POSTing a JSON body to /v2/gps. setCommuteInfo stores the values,
 * and Volley later calls getBody to turn them into a CommuteGpsRequestV2Dto and then JSON; the
 * reply reaches the listener as GpsResponseDTO.
 */
package kr.co.solvemex.commutecheck.network.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import kr.co.solvemex.commutecheck.model.CommuteType;
import kr.co.solvemex.commutecheck.network.SolvemexListener;
import kr.co.solvemex.commutecheck.network.dto.GpsResponseDTO;
import kr.co.solvemex.commutecheck.util.StringUtils;

public class CommuteGpsRequestV2 extends GpsBaseRequest {

    /**
     * Field names become the JSON keys gps_no, type, date and wt, and every value is sent as a
     * string.
     */
    public static class CommuteGpsRequestV2Dto {
        @SerializedName("gps_no")
        private String gpsNo;

        @SerializedName("type")
        private String type;

        @SerializedName("date")
        private String date;

        @SerializedName("wt")
        private String workTime;

        public CommuteGpsRequestV2Dto(String gpsNo, String type, String date, String workTime) {
            this.gpsNo = gpsNo;
            this.type = type;
            this.date = date;
            this.workTime = workTime;
        }
    }

    /**
     * Sent as "-1" if setCommuteInfo never ran.
     */
    private long gpsNo = -1;

    private CommuteType commuteType;
    private String date;
    private Date time;

    public CommuteGpsRequestV2(Context context, SolvemexListener<GpsResponseDTO> listener) {
        super(context, Method.POST, "/v2/gps", listener);
    }

    @Override
    public Class getResponseClass() {
        return GpsResponseDTO.class;
    }

    public void setCommuteInfo(long gpsNo, CommuteType commuteType, String date, Date time) {
        this.gpsNo = gpsNo;
        this.commuteType = commuteType;
        this.time = time;
        this.date = date;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            String gpsNoVal = String.valueOf(gpsNo);
            // Uses the enum's declaration position, not a code, so the second declared CommuteType
            // is sent as "1".
            String commuteTypeVal = String.valueOf(commuteType.ordinal());
            String timeVal = StringUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss");

            CommuteGpsRequestV2Dto commuteGpsRequestV2Dto = new CommuteGpsRequestV2Dto(gpsNoVal, commuteTypeVal, date, timeVal);
            String bodyString = getGson().toJson(commuteGpsRequestV2Dto);
            return bodyString.getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
