/*
 * Builds a GPS place record for JSON, with every field kept as a string under its snake_case key,
 * including the coordinates and the range. Each setter returns this, so a record is built by
 * chaining, for example new GpsInfoDTO().setTitle(t).setLat(a).setLng(b). There are no getters, so
 * the values leave the object through Gson's field reflection.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;

public class GpsInfoDTO {
    @SerializedName(value = "gps_no")
    private String gpsNo;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "address")
    private String address;

    /**
     * Latitude and longitude are strings, so Gson writes them as JSON strings such as "37.5"
     * rather than as JSON numbers.
     */
    @SerializedName(value = "lat")
    private String lat;

    @SerializedName(value = "lng")
    private String lng;

    /**
     * The range is also text, and nothing here checks that it holds a number.
     */
    @SerializedName(value = "range")
    private String range;

    public GpsInfoDTO() {

    }

    public GpsInfoDTO setAddress(String address) {
        this.address = address;
        return this;
    }

    public GpsInfoDTO setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public GpsInfoDTO setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public GpsInfoDTO setGpsNo(String gpsNo) {
        this.gpsNo = gpsNo;
        return this;
    }

    public GpsInfoDTO setRange(String range) {
        this.range = range;
        return this;
    }

    public GpsInfoDTO setTitle(String title) {
        this.title = title;
        return this;
    }
}
