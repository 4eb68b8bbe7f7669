/*
 * Reads the manager flag from JSON as a string and turns it into a boolean through Util.toBoolean.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

import kr.co.solvemex.commutecheck.util.Util;

public class CheckManagerDTO {
    @SerializedName(value = "manager")
    private String manager;

    public boolean isManager() {
        return Util.toBoolean(manager);
    }
}
