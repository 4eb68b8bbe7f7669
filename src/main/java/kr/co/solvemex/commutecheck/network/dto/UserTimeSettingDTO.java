/*
 * Carries one value, the "today" string, from the server response.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class UserTimeSettingDTO {
    @SerializedName("today")
    private String today;

    public String getToday() {
        return today;
    }
}
