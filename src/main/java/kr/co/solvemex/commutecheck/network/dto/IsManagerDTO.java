/*
 * Reads the is_manager flag as a string. Only the exact value "Y" counts as true; null, an empty
 * value, a lowercase "y" or any other text gives false. @Expose matters only when the Gson in use
 * excludes fields that lack it.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsManagerDTO {
    @Expose
    @SerializedName("is_manager")
    private String manager;

    public boolean isManager() {
        if (manager == null) {
            return false;
        }

        if (manager.isEmpty()) {
            return false;
        }

        return manager.equals("Y");
    }
}
