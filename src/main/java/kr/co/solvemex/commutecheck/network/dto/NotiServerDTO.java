/*
 * Groups the request bodies sent to a notification server. Each request class extends BaseNoti,
 * whose constructor fills in language, unique device id, application id, device type and app
 * version from the Context. Callers create a request with a Context, then chain its setters, each
 * of which returns the same object. Gson then serializes every field, including the inherited
 * ones, under the keys shown. Setters left uncalled keep null fields, and Gson's default settings
 * omit those keys.
 */
package kr.co.solvemex.commutecheck.network.dto;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import kr.co.solvemex.commutecheck.util.Util;

public class NotiServerDTO {

    /**
     * 공통으로 가진 정보
     */
    public static class BaseNoti {
        @SerializedName("lang")
        private String lang;

        @SerializedName("uniqueid")
        private String uniqueId;

        @SerializedName("applicationid")
        private String applicationId;

        @SerializedName("devicetype")
        private String deviceType;

        @SerializedName("appversion")
        private String appVersion;

        public BaseNoti(Context context) {
            init(context);
        }

        /**
         * Runs once per request object, at construction. The common fields are therefore fixed
         * before any setter is called, and they reflect the Context's configuration at that
         * moment.
         */
        private void init(Context context) {
            // Locale.getLanguage returns a lowercase code such as ko or en, taken from the
            // configuration's primary locale.
            String lang = context.getResources().getConfiguration().locale.getLanguage();
            if (lang == null) {
                lang = "ko";
            } else if (lang.contains("zh")) {
                lang = "cn";
            }

            // This is a substring test against the text ko|en|cn. ko, en and cn pass unchanged,
            // while a code such as ja fails and falls back to ko.
            if (!("ko|en|cn".contains(lang))) {
                lang = "ko";
            }
            this.lang = lang;
            // Util.getUniqueId and Util.getAppVersion are called again for every new request
            // object.
            this.uniqueId = Util.getUniqueId(context);
            // Every request carries the fixed values "3" and "android" for these two fields.
            this.applicationId = "3";
            this.deviceType = "android";
            this.appVersion = Util.getAppVersion(context);
        }
    }

    // 로그인
    public static class RequestLogin extends BaseNoti {
        /**
         * The login body adds user id, password and device id to the common fields. Gson writes
         * the password under the key passwd exactly as it was set.
         */
        @SerializedName("userid")
        private String userId;

        @SerializedName("passwd")
        private String password;

        @SerializedName("deviceid")
        private String deviceId;

        /**
         * Calls the BaseNoti constructor, so the common fields are filled before the caller chains
         * setUserId, setPassword and setDeviceId.
         */
        public RequestLogin(Context context) {
            super(context);
        }

        public RequestLogin setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public RequestLogin setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public RequestLogin setPassword(String password) {
            this.password = password;
            return this;
        }
    }

    // OTP Verify
    public static class RequestOtpVerify extends BaseNoti {
        /**
         * userSeq and validationKey keep camelCase keys, while userid and otpcode are lowercase.
         * Each key must match the server's spelling exactly.
         */
        @SerializedName("userSeq")
        private String userSeq;

        @SerializedName("userid")
        private String userId;

        @SerializedName("otpcode")
        private String otpCode;

        @SerializedName("validationKey")
        private String validationKey;

        /**
         * Calls the BaseNoti constructor, which fills the common fields before the OTP values are
         * set.
         */
        public RequestOtpVerify(Context context) {
            super(context);
        }

        public RequestOtpVerify setOtpCode(String otpCode) {
            this.otpCode = otpCode;
            return this;
        }

        public RequestOtpVerify setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public RequestOtpVerify setUserSeq(String userSeq) {
            this.userSeq = userSeq;
            return this;
        }

        public RequestOtpVerify setValidationKey(String validationKey) {
            this.validationKey = validationKey;
            return this;
        }
    }

    /**
     * 오피스 목록 요청
     */
    public static class RequestOfficeList extends BaseNoti {
        /**
         * The office list request sends deviceid and userSeq along with the common fields.
         */
        @SerializedName("deviceid")
        private String deviceId;

        @SerializedName("userSeq")
        private String userSeq;

        public RequestOfficeList(Context context) {
            super(context);
        }

        public RequestOfficeList setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public RequestOfficeList setUserSeq(String userSeq) {
            this.userSeq = userSeq;
            return this;
        }
    }

    /**
     * 사용자/노티 등록
     */
    public static class RequestRegister extends BaseNoti {
        /**
         * The registration body carries device identity, the push token and the push preference
         * flags, all as strings.
         */
        @SerializedName("deviceid")
        private String deviceId;

        @SerializedName("devicetoken")
        private String deviceToken;

        @SerializedName(value = "userSeq")
        private String userSeq;

        @SerializedName("devicemodel")
        private String deviceModel;

        @SerializedName("deviceversion")
        private String deviceVersion;

        /**
         * The four push flags and the sound name are plain strings, and nothing here checks their
         * values.
         */
        @SerializedName("pushpreview")
        private String pushPreview;

        @SerializedName("pushbadge")
        private String pushBadge;

        @SerializedName("pushalert")
        private String pushAlert;

        @SerializedName("pushsound")
        private String pushSound;

        @SerializedName("soundname")
        private String soundName;

        /**
         * Calls the BaseNoti constructor, which fills the common fields before the device and push
         * values are chained on.
         */
        public RequestRegister(Context context) {
            super(context);
        }

        public RequestRegister setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public RequestRegister setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public RequestRegister setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
            return this;
        }

        public RequestRegister setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
            return this;
        }

        public RequestRegister setSoundName(String soundName) {
            this.soundName = soundName;
            return this;
        }

        public RequestRegister setPushAlert(String pushAlert) {
            this.pushAlert = pushAlert;
            return this;
        }

        public RequestRegister setPushBadge(String pushBadge) {
            this.pushBadge = pushBadge;
            return this;
        }

        public RequestRegister setPushPreview(String pushPreview) {
            this.pushPreview = pushPreview;
            return this;
        }

        public RequestRegister setPushSound(String pushSound) {
            this.pushSound = pushSound;
            return this;
        }

        public RequestRegister setUserSeq(String userSeq) {
            this.userSeq = userSeq;
            return this;
        }
    }
}
