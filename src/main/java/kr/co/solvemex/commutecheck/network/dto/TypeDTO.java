/*
 * Holds a result with success text, a message, and nested GPS and NFC info, of which only the
 * message is read here.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class TypeDTO {
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("gps_info")
    private GpsInfoDTO gpsInfo;

    @SerializedName("nfc_info")
    private NfcInfoDTO nfcInfo;

    public String getMessage() {
        return message;
    }
}
