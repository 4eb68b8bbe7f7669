/*
 * Carries one boolean "valid" flag; a missing key leaves it false, the primitive default.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidDTO {

    @Expose
    @SerializedName("valid")
    private boolean valid;


    public boolean isValid() {
        return valid;
    }
}
