/*
 * Holds a work place as an id and a display name, both kept as the strings the server sends.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkPlaceDTO {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("place_name")
    private String placeName;


    public String getId() {
        return id;
    }

    public String getPlaceName() {
        return placeName;
    }
}
