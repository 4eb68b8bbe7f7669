/*
 * Maps a response with a nested "userInfo" object that carries the user's name.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class UserInfoDTO {
    public static class UserInfo {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }

    @SerializedName("userInfo")
    private UserInfo userInfo;

    /**
     * Null when the response has no "userInfo" key.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }
}
