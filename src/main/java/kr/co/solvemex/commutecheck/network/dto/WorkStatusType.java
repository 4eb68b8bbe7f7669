/*
 * Describes a work status option by id and name, plus an include_work value kept as a string.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkStatusType {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("include_work")
    private String includeWork;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
