/*
 * Keeps one process-wide record of the signed-in user's identity, tokens, selected office and
 * commute and notification settings, backed by the app's default SharedPreferences. The first
 * getInstance call builds it and fills it from preferences through load. Setters change only the
 * in-memory copy and return this for chaining, so nothing is persisted until save runs. The user
 * id and domain are never stored themselves; setFullId and load both rebuild them from fullId by
 * splitting at "@". clearPreferences removes every stored key and then calls reset, so memory and
 * storage agree again.
 */
package kr.co.solvemex.commutecheck.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kr.co.solvemex.commutecheck.R;
import kr.co.solvemex.commutecheck.network.dto.OfficeDTO;

public class User {

    /**
     * Created lazily by getInstance; the Context given on that first call is used only for the
     * initial load.
     */
    private static User instance;

    private String userName; // 유저 이름
    private String fullId; // 유저 전체 아이디
    private String userId; // fullId에서 @domain를 제외한 아이디만
    private String domain;
    private String password; // 비밀번호
    private String requestToken; // 요청할때 사용할 토큰
    private String accessToken; // 접근할때 사용할 토큰
    private String encryptDeviceId; // 접속한 단말의 디바이스 아이디 암호화
    private String selectedOffice; // 현재 접속한 오피스
    private String selectedOfficeId; // 오피스 ID
    private String uniqueId; // 유저 ID
    private String seq; // 유저 Seq
    private boolean manager; // 근태 관리자 여부
    private boolean useNfc;
    private boolean useGps;
    private boolean useNotice;
    private boolean useSound; // 근태 출퇴근 sound
    private boolean useVibration;
    private boolean usePreview;

    /**
     * Held only in memory: save and load never touch it and reset does not clear it, so it lasts
     * until setOffices replaces it.
     */
    private List<OfficeDTO> offices = new ArrayList<OfficeDTO>();

    private User(Context context) {
        load(context);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context argument is ignored
     * on every call after the first.
     */
    public static synchronized User getInstance(Context context) {
        if (instance == null) {
            instance = new User(context);
        }
        return instance;
    }

    public String getDisplayId() {
        return isDefaultDomainId() ? getUserId() : getFullId();
    }

    /**
     * For default-domain accounts the shown domain is rebuilt from the selected office, e.g.
     * userId "kim" and office "seoul" give "kim@seoul"; a null office formats as "kim@null".
     */
    public String getDisplayFullId() {
        return isDefaultDomainId() ? String.format("%s@%s", getUserId(), getSelectedOffice()) : getFullId();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDomain() {
        return domain;
    }

    public String getFullId() {
        return fullId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public List<OfficeDTO> getOffices() { return offices; }

    public String getPassword() {
        return password;
    }

    public String getSelectedOffice() {
        return selectedOffice;
    }

    public String getSelectedOfficeId() {
        return selectedOfficeId;
    }

    public String getSeq() {
        return seq;
    }

    public String getUniqueId() { return uniqueId; }

    /**
     * Clears only the in-memory fields; the four notification flags go back to true and the rest
     * to null or false, matching the defaults load uses when a key is absent.
     */
    public void reset() {
        this.userName = null;
        this.fullId = null;
        this.password = null;
        this.userId = null;
        this.domain = null;
        this.encryptDeviceId = null;
        this.requestToken = null;
        this.accessToken = null;
        this.selectedOffice = null;
        this.selectedOfficeId = null;
        this.uniqueId = null;
        this.seq = null;
        this.manager = false;
        this.useGps = false;
        this.useNfc = false;
        this.useNotice = true;
        this.useSound = true;
        this.useVibration = true;
        this.usePreview = true;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isUseGps() { return useGps; }

    public boolean isUseNotice() {
        return useNotice;
    }

    public boolean isUsePreview() { return usePreview; }

    public boolean isUseSound() {
        return useSound;
    }

    public boolean isUseVibration() { return useVibration; }

    /**
     * fullId must be set before this is called, because isDefaultDomainAddress splits the address
     * directly.
     */
    public boolean isDefaultDomainId() {
        return isDefaultDomainAddress(getFullId());
    }

    public User setRequestToken(String requestToken) {
        this.requestToken = requestToken;
        return this;
    }

    public User setEncryptDeviceId(String encryptDeviceId) {
        this.encryptDeviceId = encryptDeviceId;
        return this;
    }

    /**
     * The split uses limit -1 so trailing empty parts are kept: "kim@" gives userId "kim" and
     * domain "", and "a@b@c" keeps only "a" and "b". A null id or one without "@" becomes the
     * whole userId with an empty domain.
     */
    public User setFullId(String fullId) {
        this.fullId = fullId;

        if (this.fullId != null && this.fullId.indexOf("@") > -1) {
            String[] arr = this.fullId.split("@", -1);
            this.userId = arr[0];
            this.domain = arr[1];
        } else {
            this.userId = fullId;
            this.domain = "";
        }

        domain.equals("hosting-corp.example");

        return this;
    }

    public User setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public User setSelectedOffice(String selectedOffice) {
        this.selectedOffice = selectedOffice;
        return this;
    }

    public User setSelectedOfficeId(String selectedOfficeId) {
        this.selectedOfficeId = selectedOfficeId;
        return this;
    }

    public User setSeq(String seq) {
        this.seq = seq;
        return this;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isDefaultDomainAddress(String address) {

        String[] split = address.split("@");
        if (split == null) {
            return false;
        }

        if (split.length <= 1) {
            return true;
        }

        if (split[1].equals("office-mail.example")) {
            return true;
        }

        return false;
    }

    public User setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public User setUseNotice(boolean useNotice) {
        this.useNotice = useNotice;
        return this;
    }

    public User setUseSound(boolean useSound) {
        this.useSound = useSound;
        return this;
    }

    public User setUseGps(boolean useGps) {
        this.useGps = useGps;
        return this;
    }

    /**
     * Writes every persisted field under its key in one editor. userId and domain are left out
     * because load derives them from fullId, and offices are not stored at all.
     */
    public User save(Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("pref_user_name", userName);
        editor.putString("pref_user_full_id", fullId);
        editor.putString("pref_user_pw", password);
        editor.putString("pref_user_request_token", requestToken);
        editor.putString("pref_user_access_token", accessToken);
        editor.putString("pref_user_encrypt_device_id", encryptDeviceId);
        editor.putString("pref_user_selected_office", selectedOffice);
        editor.putString("pref_user_selected_office_id", selectedOfficeId);

        editor.putString("pref_user_unique_id", uniqueId);
        editor.putString("pref_user_seq", seq);

        editor.putBoolean("pref_commute_is_manager", manager);
        editor.putBoolean("pref_commute_use_nfc", useNfc);
        editor.putBoolean("pref_commute_use_gps", useGps);

        editor.putBoolean("pref_setting_use_notice", useNotice);
        editor.putBoolean("pref_setting_use_sound", useSound);
        editor.putBoolean("pref_setting_use_vibration", useVibration);
        editor.putBoolean("pref_setting_use_preview", usePreview);

        // apply writes to disk asynchronously and returns at once; the in-memory values are
        // already current, so callers can keep reading them right away.
        editor.apply();
        return this;
    }

    public String getRequestToken() {
        return this.requestToken;
    }

    /**
     * Keys that are missing give null for strings, false for manager, NFC and GPS, and true for
     * the notice, sound, vibration and preview flags.
     */
    public void load(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.userName = defaultSharedPreferences.getString("pref_user_name", null);
        this.fullId = defaultSharedPreferences.getString("pref_user_full_id", null);
        this.password = defaultSharedPreferences.getString("pref_user_pw", null);
        this.requestToken = defaultSharedPreferences.getString("pref_user_request_token", null);
        this.accessToken = defaultSharedPreferences.getString("pref_user_access_token", null);
        this.encryptDeviceId = defaultSharedPreferences.getString("pref_user_encrypt_device_id", null);

        this.uniqueId = defaultSharedPreferences.getString("pref_user_unique_id", null);
        this.seq = defaultSharedPreferences.getString("pref_user_seq", null);

        this.selectedOffice = defaultSharedPreferences.getString("pref_user_selected_office", null);
        this.selectedOfficeId = defaultSharedPreferences.getString("pref_user_selected_office_id", null);
        this.manager = defaultSharedPreferences.getBoolean("pref_commute_is_manager", false);
        this.useNfc = defaultSharedPreferences.getBoolean("pref_commute_use_nfc", false);
        this.useGps = defaultSharedPreferences.getBoolean("pref_commute_use_gps", false);
        this.useNotice = defaultSharedPreferences.getBoolean("pref_setting_use_notice", true);
        this.useSound = defaultSharedPreferences.getBoolean("pref_setting_use_sound", true);
        this.useVibration = defaultSharedPreferences.getBoolean("pref_setting_use_vibration", true);
        this.usePreview = defaultSharedPreferences.getBoolean("pref_setting_use_preview", true);

        // Uses the same split as setFullId, except that an id without "@" takes its domain from
        // the R.string.blank resource instead of a literal empty string.
        if (this.fullId != null && this.fullId.indexOf("@") > -1) {
            String[] arr = this.fullId.split("@", -1);
            this.userId = arr[0];
            this.domain = arr[1];
        } else {
            this.userId = fullId;
            this.domain = context.getString(R.string.blank);
        }
    }

    public User setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public User setUsePreview(boolean usePreview) {
        this.usePreview = usePreview;
        return this;
    }

    public User setManager(boolean manager) {
        this.manager = manager;
        return this;
    }

    /**
     * Replaces the contents of the existing list rather than the list itself, so a reference
     * obtained earlier from getOffices sees the new offices. A null argument throws from addAll
     * after the list has already been emptied.
     */
    public User setOffices(Collection<? extends OfficeDTO> offices) {
        this.offices.clear();
        this.offices.addAll(offices);
        return this;
    }

    /**
     * Removes exactly the keys save writes, so a later load would see only the defaults.
     */
    public void clearPreferences(Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("pref_user_name");
        editor.remove("pref_user_full_id");
        editor.remove("pref_user_pw");
        editor.remove("pref_user_request_token");
        editor.remove("pref_user_access_token");
        editor.remove("pref_user_encrypt_device_id");
        editor.remove("pref_user_selected_office");
        editor.remove("pref_user_selected_office_id");

        editor.remove("pref_user_unique_id");
        editor.remove("pref_user_seq");

        editor.remove("pref_commute_is_manager");
        editor.remove("pref_commute_use_nfc");
        editor.remove("pref_commute_use_gps");

        editor.remove("pref_setting_use_notice");
        editor.remove("pref_setting_use_sound");
        editor.remove("pref_setting_use_vibration");
        editor.remove("pref_setting_use_preview");

        editor.apply();

        // Runs after the removals so the in-memory copy matches what load would now read back.
        reset();
    }

    public User setUseVibration(boolean useVibration) {
        this.useVibration = useVibration;
        return this;
    }
}
