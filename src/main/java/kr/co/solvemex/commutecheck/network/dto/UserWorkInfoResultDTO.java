/*
 * Describes one day of work for a user: start and end times, whether start, end and other checks
 * are enabled, start and end status codes, planned and worked-time text, an outside flag and a
 * list of detail entries. Values stay as the server's strings, except allowed_outside, which is
 * turned into a boolean when read.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.commutecheck.util.Util;

public class UserWorkInfoResultDTO {

    /**
     * One entry in the day's details list, holding a time, a title, a type and a check_app value
     * as raw strings.
     */
    public static class Detail {

        @Expose
        @SerializedName("time")
        private String time;

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("type")
        private String type;

        @Expose
        @SerializedName("check_app")
        private String checkApp;

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("start_at")
    private String startAt;

    @Expose
    @SerializedName("enable_start")
    private String enableStart;

    /**
     * Boxed Integer so that a missing status stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("start_status")
    private Integer startStatus;

    @Expose
    @SerializedName("end_at")
    private String endAt;

    @Expose
    @SerializedName("enable_end")
    private String enableEnd;

    @Expose
    @SerializedName("end_status")
    private Integer endStatus;

    @Expose
    @SerializedName("enable_etc")
    private String enableEtc;

    @Expose
    @SerializedName("work_status")
    private String workStatus;

    @Expose
    @SerializedName("work_plan_txt")
    private String workPlanText;

    @Expose
    @SerializedName("work_time_txt")
    private String workTimeText;

    @Expose
    @SerializedName("allowed_outside")
    private String allowedOutside;

    /**
     * Starts as an empty list, so an absent "details" key leaves callers an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("details")
    private List<Detail> details = new ArrayList<>();


    public boolean isAllowedOutside() {
        return Util.toBoolean(allowedOutside);
    }

    public String getDate() {
        return date;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getEnableEnd() {
        return enableEnd;
    }

    public String getEnableEtc() {
        return enableEtc;
    }

    public String getEnableStart() {
        return enableStart;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getWorkPlanText() {
        return workPlanText;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public String getWorkTimeText() {
        return workTimeText;
    }
}
