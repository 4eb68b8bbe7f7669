/*
 * Carries the account_key value of an account authentication result. Gson fills it, and
 * getAccountKey reads it.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class CommuteAccountAuthResultDTO {
    @SerializedName("account_key")
    String accountKey;

    public CommuteAccountAuthResultDTO() {
    }

    public String getAccountKey() {
        return accountKey;
    }
}
