/*
 * Describes an NFC tag record by code, title, comment, register and regdate, all kept as strings.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class NfcInfoDTO {
    /**
     * The field is transient, so Gson's default settings skip it on both read and write despite
     * the SerializedName. It therefore stays 0.
     */
    @SerializedName(value = "nfc_no")
    private transient int nfcNo;

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "comment")
    private String comment;

    @SerializedName(value = "register")
    private String register;

    @SerializedName(value = "regdate")
    private String regdate;
}
