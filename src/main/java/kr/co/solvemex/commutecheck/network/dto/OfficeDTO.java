/*
 * Maps an office both from JSON and to a local ORMLite table. officeNo is the primary key, so
 * stored offices are unique by their no value. toString returns the office id, so anything that
 * renders the object as text shows officeId and not the name.
 */
package kr.co.solvemex.commutecheck.network.dto;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class OfficeDTO {
    /**
     * id = true makes officeNo the table key; two rows cannot share one no value.
     */
    @DatabaseField(id = true)
    @SerializedName(value = "no")
    private String officeNo;

    @DatabaseField
    @SerializedName(value = "office_id")
    private String officeId;

    @DatabaseField
    @SerializedName(value = "office_name")
    private String officeName;


    /**
     * Both ORMLite and Gson create instances through this no-argument constructor, so it must
     * stay.
     */
    public OfficeDTO() {
    }

    public String getOfficeId() {
        return officeId;
    }
    public String getOfficeNo() {
        return officeNo;
    }

    @Override
    public String toString() {
        return officeId;
    }
}
