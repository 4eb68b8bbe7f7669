/*
 * Holds the single Volley request queue and the base server URLs for the app. init must run before
 * getRequestQueue. It builds the queue, optionally rewriting every request's scheme and host, and
 * then picks the URLs from the stored user's full id. The URL getters return null until
 * configureUrls has assigned them.
 */
package kr.co.solvemex.commutecheck.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import kr.co.solvemex.commutecheck.model.User;

public class SolvemexVolley {

    private static SolvemexVolley instance;

    /**
     * Kept so configureUrls can reach the User singleton when no id is passed in.
     */
    private Context context;
    private RequestQueue requestQueue;

    private String timecheckUrl;    // 출퇴근 기능용 서버 url
    private String hrUrl;
    private String msgUrl;
    private String officeApiUrl;

    public static synchronized SolvemexVolley getInstance() {
        if (instance == null) {
            instance = new SolvemexVolley();
        }
        return instance;
    }

    public void init(Context context) {
        VolleyLog.DEBUG = false;

        this.context = context;
        // commutecheck.server 속성이 있으면 모든 요청의 scheme과 host를 그 주소로 바꾼다 (경로와 쿼리는 그대로).
        final String server = System.getProperty("commutecheck.server");
        this.requestQueue = Volley.newRequestQueue(this.context, server == null ? new HurlStack() : new HurlStack(
                url -> url.replaceFirst("^[a-zA-Z]+://[^/?#]*", server)));
        // Passing null makes it read the stored user's full id; with no stored id, the URLs stay
        // null.
        configureUrls(null);
    }

    public String getTimecheckUrl() {
        return timecheckUrl;
    }

    public String getHrUrl() {
        return hrUrl;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("SolvemexVolley isn't initialized.");
        }

        return requestQueue;
    }

    // 아이디의 도메인에 따라 연동 서버 주소를 정한다.
    public void configureUrls(String userId) {

        // A null id falls back to the stored user's full id, and if that is null too, the URLs
        // already assigned are left unchanged.
        if (userId == null) {
            userId = User.getInstance(context).getFullId();
            if (userId == null) {
                return;
            }
        }

        // Matches the substring anywhere in the id, so "kim@hosting-corp.example" selects the
        // alternate set of hosts, and ids matching none of the three fall through to the else
        // branch.
        boolean isLegacyDomainUser = userId.contains("hosting-corp.example") || userId.contains("staging-corp.example") || userId.contains("test-corp.example");
        if (isLegacyDomainUser) {
            msgUrl = "https://msg-alt.office-mail.example";
            officeApiUrl = "https://inmailold.hosting-corp.example";
            timecheckUrl = "https://timecheck-api-inmail.hosting-corp.example";
            hrUrl = "https://hr-timecheck-api.alt-office.office-suite.example";
        } else {
            boolean isTestDomainUser = userId.contains("@test-corp.example");
            if (isTestDomainUser) {
                msgUrl = "https://msgrpc.office-mail.example";
                officeApiUrl = "https://officeapi.office-mail.example";
                timecheckUrl = "https://timecheck-api.office-suite.example";
                hrUrl = "https://hr-timecheck-api.office.office-suite.example";
            } else {
                msgUrl = "https://msgrpc.office-mail.example";
                officeApiUrl = "https://officeapi.office-mail.example";
                timecheckUrl = "https://timecheck-api.office-suite.example";
                hrUrl = "https://hr-timecheck-api.office.office-suite.example";
            }
        }
    }

    public String getOfficeApiUrl() {
        return officeApiUrl;
    }
}
