/*
 * Represents one work place: its id, owning work place, title, address, coordinates and radius. It
 * is read from JSON and passed between Android components as a Parcelable. Getters fill in
 * defaults for missing values: coordinates become 0 and range becomes 25. writeToParcel and the
 * Parcel constructor must keep the same field order, because the Parcel holds only values and no
 * names.
 */
package kr.co.solvemex.commutecheck.network.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceDto implements Parcelable {
    @SerializedName("id")
    @Expose
    private String placeId;

    @Expose
    @SerializedName("work_place_id")
    private String workPlaceId;

    @Expose
    @SerializedName("work_place_name")
    private String workPlaceName;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Latitude and longitude are boxed Doubles, so a missing lat or lng stays null until a getter
     * substitutes 0.
     */
    @Expose
    @SerializedName("lat")
    private Double latitude;

    @Expose
    @SerializedName("lng")
    private Double longitude;

    @Expose
    @SerializedName("range")
    private String range;

    public PlaceDto() {

    }

    /**
     * Equality and hashCode use only the place id, so a copy that came back through an Intent
     * still finds its place in the shared list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || PlaceDto.class != o.getClass()) {
            return false;
        }

        // A null id never matches. Two copies without an id are therefore unequal unless they are
        // the same instance, even though hashCode gives both 0.
        return placeId != null && placeId.equals(((PlaceDto) o).placeId);
    }

    @Override
    public int hashCode() {
        return placeId == null ? 0 : placeId.hashCode();
    }

    public PlaceDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public PlaceDto setPlaceId(String placeId) {
        this.placeId = placeId;
        return this;
    }

    public PlaceDto setRange(String range) {
        this.range = range;
        return this;
    }

    public PlaceDto setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Double getLatitude() {
        // An unset latitude reads as 0.0, the same value as a stored 0.0.
        return latitude == null ? 0 : latitude;
    }

    public Double getLongitude() {
        return longitude == null ? 0 : longitude;
    }

    public String getRange() {
        // The text default "25" matches the number getRangeAsInt falls back to.
        return range == null ? "25" : range;
    }

    /**
     * Parses the range as a whole number. For example, "30" gives 30, while null, "25.5" or "abc"
     * gives 25, because any parse exception is caught.
     */
    public int getRangeAsInt() {
        if (range == null) {
            return 25;
        }

        try {
            return Integer.parseInt(range);
        } catch (Exception ignored) {
            return 25;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getWorkPlaceId() {
        return workPlaceId;
    }

    public String getWorkPlaceName() {
        return workPlaceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // The write order is id, work place id, work place name, title, address, latitude,
        // longitude, range. The Parcel constructor reads in the same order.
        dst.writeString(placeId);
        dst.writeString(workPlaceId);
        dst.writeString(workPlaceName);
        dst.writeString(title);
        dst.writeString(address);
        // Written through the getters, which substitute 0 for a missing latitude or longitude.
        dst.writeDouble(getLatitude());
        dst.writeDouble(getLongitude());
        dst.writeString(range);
    }

    /**
     * Parcelable requires a public static CREATOR field; Android uses it to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<PlaceDto> CREATOR = new Parcelable.Creator<PlaceDto>() {
        @Override
        public PlaceDto createFromParcel(Parcel parcel) {
            return new PlaceDto(parcel);
        }

        @Override
        public PlaceDto[] newArray(int size) {
            return new PlaceDto[size];
        }
    };


    protected PlaceDto(Parcel parcel) {
        this.placeId = parcel.readString();
        this.workPlaceId = parcel.readString();
        this.workPlaceName = parcel.readString();
        this.title = parcel.readString();
        this.address = parcel.readString();
        // After unparcelling, latitude and longitude are never null. A place that had no
        // coordinates now holds stored 0.0 values.
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        // The range may come back null, in which case getRange and getRangeAsInt still return the
        // default of 25.
        this.range = parcel.readString();
    }

    public PlaceDto setLatitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public PlaceDto setLongitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }


    public String getAddress() {
        return address;
    }

    public PlaceDto setWorkPlaceId(String workPlaceId) {
        this.workPlaceId = workPlaceId;
        return this;
    }
}
