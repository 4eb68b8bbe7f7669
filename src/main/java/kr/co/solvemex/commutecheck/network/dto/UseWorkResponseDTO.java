/*
 * Holds a use flag and an old-version-closed flag, both sent as strings and read back as booleans.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseWorkResponseDTO {

    @Expose
    @SerializedName("use_flag")
    private String useFlag;

    @Expose
    @SerializedName("closed_old_version")
    private String closedOldVersion;


    /**
     * True only for exactly "Y"; null, empty or any other text, including "y", yields false.
     */
    public boolean isClosedOldVersion() {
        if (this.closedOldVersion == null) return false;

        if (this.closedOldVersion.isEmpty()) return false;

        return this.closedOldVersion.equals("Y");
    }

    /**
     * Same rule as above, applied to use_flag.
     */
    public boolean isUseFlag() {
        if (this.useFlag == null) return false;

        if (this.useFlag.isEmpty()) return false;

        return this.useFlag.equals("Y");
    }
}
