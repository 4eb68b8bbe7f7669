/*
 * Holds a list of users parsed from "result" and can be passed between Android components as a
 * Parcelable.
 */
package kr.co.solvemex.commutecheck.network.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserListDTO implements Parcelable {

    @SerializedName("result")
    private List<UserDTO> result = new ArrayList<>();

    /**
     * The field initializer runs before this body, so readTypedList appends into an empty list; it
     * must read in the same order writeToParcel writes, using UserDTO's creator.
     */
    protected UserListDTO(Parcel in) {
        in.readTypedList(result, UserDTO.CREATOR);
    }

    public List<UserDTO> getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(result);
    }

    public static final Creator<UserListDTO> CREATOR = new Creator<UserListDTO>() {
        @Override
        public UserListDTO createFromParcel(Parcel in) {
            return new UserListDTO(in);
        }
        @Override
        public UserListDTO[] newArray(int size) {
            return new UserListDTO[size];
        }
    };
}
