/*
 * Holds the access-token reply. Gson reads it as an outer object that contains one nested
 * appUserAccessToken object. Only the token string is exposed, through
 * getAppUserAccessToken().getAccessToken().
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class AccessTokenDTO {
    @SerializedName(value = "appUserAccessToken")
    private AppUserAccessToken appUserAccessToken;

    public AppUserAccessToken getAppUserAccessToken() {
        return appUserAccessToken;
    }

    public static class AppUserAccessToken {
        @SerializedName(value = "domain")
        private String domain;

        @SerializedName(value = "userId")
        private String userId;

        /**
         * The JSON keys here are hyphenated, so they differ from the camelCase field names and
         * must match the server exactly.
         */
        @SerializedName(value = "access-token")
        private String accessToken;

        /**
         * The expiration date stays a raw string. Nothing here parses or compares it.
         */
        @SerializedName(value = "expiration-date")
        private String expirationDate;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
