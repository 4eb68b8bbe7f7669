/*
 * Holds one user's date and check-in and check-out data as strings, which Gson fills from the JSON
 * keys in the annotations. The object travels between components as a Parcelable: the Parcel
 * constructor and writeToParcel move the eight fields in one fixed order, and CREATOR rebuilds
 * objects on the receiving side.
 */
package kr.co.solvemex.commutecheck.network.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One user's time data for a work date (an item of UserListDTO).
 */
public class UserDTO implements Parcelable {

    @SerializedName("date_text")
    private String dateText;

    @SerializedName("work_date")
    private String workDate;

    @SerializedName("work_in_time")
    private String workInTime;

    @SerializedName("work_out_time")
    private String workOutTime;

    @SerializedName("work_in_auth")
    private String workInAuth;          // "Y" / "N"

    @SerializedName("work_out_auth")
    private String workOutAuth;         // "Y" / "N"

    @SerializedName("work_in_check_method")
    private String workInCheckMethod;

    @SerializedName("work_out_check_method")
    private String workOutCheckMethod;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later value into the wrong field.
     */
    protected UserDTO(Parcel in) {
        dateText = in.readString();
        workDate = in.readString();
        workInTime = in.readString();
        workOutTime = in.readString();
        workInAuth = in.readString();
        workOutAuth = in.readString();
        workInCheckMethod = in.readString();
        workOutCheckMethod = in.readString();
    }

    public String getDateText() {
        return dateText;
    }

    public String getWorkDate() {
        return workDate;
    }

    public String getWorkInTime() {
        return workInTime;
    }

    public String getWorkOutTime() {
        return workOutTime;
    }

    public String getWorkInAuth() {
        return workInAuth;
    }

    public String getWorkOutAuth() {
        return workOutAuth;
    }

    public String getWorkInCheckMethod() {
        return workInCheckMethod;
    }

    public String getWorkOutCheckMethod() {
        return workOutCheckMethod;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateText);
        dest.writeString(workDate);
        dest.writeString(workInTime);
        dest.writeString(workOutTime);
        dest.writeString(workInAuth);
        dest.writeString(workOutAuth);
        dest.writeString(workInCheckMethod);
        dest.writeString(workOutCheckMethod);
    }

    /**
     * Android looks up this static field to recreate UserDTO objects from a Parcel, for example
     * when a Bundle holding one is read with getParcelable.
     */
    public static final Creator<UserDTO> CREATOR = new Creator<UserDTO>() {
        @Override
        public UserDTO createFromParcel(Parcel in) {
            return new UserDTO(in);
        }

        @Override
        public UserDTO[] newArray(int size) {
            return new UserDTO[size];
        }
    };
}
