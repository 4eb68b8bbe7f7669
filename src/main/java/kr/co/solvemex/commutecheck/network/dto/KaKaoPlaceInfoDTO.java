/*
 * Holds one place search result: address, place name and coordinates. It implements Serializable,
 * so Java serialization can write the whole object.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KaKaoPlaceInfoDTO implements Serializable{
    @SerializedName(value = "address_name")
    private String addressName;

    /**
     * The JSON key y maps to latitude and x maps to longitude. Swapping the two would put every
     * point at the wrong coordinates.
     */
    @SerializedName(value = "y")
    private double latitude;

    @SerializedName(value = "x")
    private double longitude;

    @SerializedName(value = "place_name")
    private String placeName;

    public String getAddressName() {
        return addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPlaceName() {
        return placeName;
    }
}
