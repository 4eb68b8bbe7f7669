/*
 * Holds a place list reply with NFC items and GPS items, and checks a user position against the
 * GPS places. Gps and Nfc share the marker interface PlaceListItem, are Parcelable, and compare by
 * their numeric number alone. isWithinRange stops at the first GPS place whose radius covers the
 * user. findGpsInRange scans the whole list and returns the last match. Distances come from
 * Location.distanceTo in meters and are compared directly with each place's range, so the range is
 * treated as meters.
 */
package kr.co.solvemex.commutecheck.network.dto;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.solvemex.commutecheck.model.GpsManager;

public class PlaceListDTO {
    /**
     * 공통 아이템(GPS, NFC)
     */
    public interface PlaceListItem {

    }

    /**
     * NFC Item
     */
    public static class Nfc implements PlaceListItem, Parcelable {
        /**
         * Gson reads nfc_no as an int. A fractional or non-numeric value in the JSON makes parsing
         * throw.
         */
        @SerializedName(value = "nfc_no")
        private int nfcNo;

        @SerializedName(value = "nfc_code")
        private String code;

        @SerializedName(value = "nfc_title")
        private String title;

        @SerializedName(value = "nfc_comment")
        private String comment;

        @SerializedName(value = "nfc_register")
        private String register;

        @SerializedName(value = "nfc_regdate")
        private String regdate;

        /**
         * Reads the fields in the order writeToParcel writes them: the int number, then code,
         * title, comment, register and regdate.
         */
        public Nfc(Parcel in) {
            this.nfcNo = in.readInt();
            this.code = in.readString();
            this.title = in.readString();
            this.comment = in.readString();
            this.register = in.readString();
            this.regdate = in.readString();
        }

        public String getCode() {
            return code;
        }

        public String getComment() {
            return comment;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || Nfc.class != o.getClass()) {
                return false;
            }

            Nfc nfc = (Nfc) o;
            // Two Nfc items are equal whenever nfcNo matches, whatever their text. hashCode
            // returns nfcNo, so hash-based collections agree with this.
            return this.nfcNo == nfc.nfcNo;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getRegister() {
            return register;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int hashCode() {
            return nfcNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Nfc> CREATOR = new Parcelable.Creator<Nfc>() {
            @Override
            public Nfc createFromParcel(Parcel parcel) {
                return new Nfc(parcel);
            }

            @Override
            public Nfc[] newArray(int size) {
                return new Nfc[size];
            }
        };

        /**
         * The order must stay the same as in the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.nfcNo);
            dest.writeString(this.code);
            dest.writeString(this.title);
            dest.writeString(this.comment);
            dest.writeString(this.register);
            dest.writeString(this.regdate);
        }
    }

    /**
     * GPS Item
     */
    public static class Gps implements PlaceListItem, Parcelable {
        /**
         * gps_no and gps_range are read as ints, and gps_lat and gps_lng as doubles. A fractional
         * range such as 25.5 in the JSON makes Gson throw.
         */
        @SerializedName(value = "gps_no")
        private int gpsNo;

        @SerializedName(value = "gps_title")
        private String title;

        @SerializedName(value = "gps_address")
        private String address;

        @SerializedName(value = "gps_lat")
        private double latitude;

        @SerializedName(value = "gps_lng")
        private double longitude;

        @SerializedName(value = "gps_range")
        private int range;

        public Gps() {

        }

        public Gps setAddress(String address) {
            this.address = address;
            return this;
        }

        public Gps setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || Gps.class != o.getClass()) {
                return false;
            }

            Gps gps = (Gps) o;
            // Equality uses only gpsNo. Two items with the same number but different coordinates
            // are equal, and hashCode returns gpsNo to match.
            return this.gpsNo == gps.gpsNo;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getGpsNo() {
            return gpsNo;
        }

        public int getRange() {
            return range;
        }

        @Override
        public int hashCode() {
            return gpsNo;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.gpsNo);
            dest.writeString(this.title);
            dest.writeString(this.address);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeInt(this.range);
        }

        /**
         * Reads in write order: int number, title, address, latitude, longitude, then the int
         * range.
         */
        protected Gps(Parcel in) {
            this.gpsNo = in.readInt();
            this.title = in.readString();
            this.address = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.range = in.readInt();
        }

        public static final Parcelable.Creator<Gps> CREATOR = new Parcelable.Creator<Gps>() {
            @Override
            public Gps createFromParcel(Parcel source) {
                return new Gps(source);
            }

            @Override
            public Gps[] newArray(int size) {
                return new Gps[size];
            }
        };

        public Gps setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Gps setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Gps setRange(int range) {
            this.range = range;
            return this;
        }
    }

    /**
     * The constructor's empty lists stay in place when a key is absent from the JSON. When the key
     * is present, Gson replaces them with the parsed lists.
     */
    @SerializedName(value = "nfc_list")
    private List<Nfc> nfcList;

    /**
     * GPS items arrive under the key result, not under a gps key.
     */
    @SerializedName(value = "result")
    private List<Gps> gpsList;

    public PlaceListDTO() {
        nfcList = new ArrayList<>();
        gpsList = new ArrayList<>();
    }

    public List<PlaceListDTO.Gps> getGpsList() {
        return gpsList;
    }

    public List<PlaceListDTO.Nfc> getNfcList() {
        return nfcList;
    }

    /**
     * Builds two temporary Location objects and returns distanceTo in meters, widened from float
     * to double. The provider strings are only labels. For example, points 0.001 degrees of
     * latitude apart come out at about 111 meters.
     */
    private double distanceBetween(double latitudeA, double longitudeA, double latitudeB, double longitudeB) {
        Location pointA = new Location("pointA");
        pointA.setLatitude(latitudeA);
        pointA.setLongitude(longitudeA);

        Location pointB = new Location("pointB");
        pointB.setLatitude(latitudeB);
        pointB.setLongitude(longitudeB);

        return pointA.distanceTo(pointB);
    }


    /**
     * The boundary counts as inside: a user 50.0 m from a place with range 50 matches. An empty
     * list returns false without reading userLoc. With at least one item, a null userLoc throws.
     */
    public boolean isWithinRange(GpsManager.GPSCoordinates userLoc) {
        Gps tmpGps;
        double dist;

        for (Iterator<Gps> itr = gpsList.iterator(); itr.hasNext(); ) {
            tmpGps = itr.next();
            dist = distanceBetween(userLoc.latitude, userLoc.longitude, tmpGps.getLatitude(), tmpGps.getLongitude());

            // The int range is widened to double for this comparison, so a range of 0 matches only
            // a distance of exactly 0.
            if (dist <= tmpGps.getRange()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites rangeGps on every match, so the last matching place in list order wins, not the
     * nearest. If places A then B both cover the user, B is returned. It returns null when nothing
     * matches or the list is empty.
     */
    public Gps findGpsInRange(GpsManager.GPSCoordinates userLoc) {
        Gps tmpGps;
        double dist;
        Gps rangeGps = null;

        for (Iterator<Gps> itr = gpsList.iterator(); itr.hasNext(); ) {
            tmpGps = itr.next();
            dist = distanceBetween(userLoc.latitude, userLoc.longitude, tmpGps.getLatitude(), tmpGps.getLongitude());

            if (dist <= tmpGps.getRange()) {
                rangeGps = tmpGps;
            }
        }
        return rangeGps;
    }
}
