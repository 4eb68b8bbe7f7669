/*
 * Carries two server flags as strings and turns each into a boolean when read.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseAppDTO {

    @Expose
    @SerializedName("use_flag")
    private String useFlag;

    @Expose
    @SerializedName("old_use_flag")
    private String oldUseFlag;

    /**
     * Only the exact string "Y" gives true; null, empty, lowercase "y" or any other value gives
     * false.
     */
    public boolean isOldUseFlag() {
        if (this.oldUseFlag == null) return false;

        if (this.oldUseFlag.isEmpty()) return false;

        return this.oldUseFlag.equals("Y");
    }

    public boolean isUseFlag() {
        if (this.useFlag == null) return false;

        if (this.useFlag.isEmpty()) return false;

        return this.useFlag.equals("Y");
    }
}
