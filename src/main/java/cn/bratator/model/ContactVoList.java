/*
 * Holds one contact entry (office, person and phone), parcelable with the three fields in a fixed
 * order.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系方式.
 */
public class ContactVoList implements Parcelable {
    private String contactOffices;
    private String contactPerson;
    private String contactPhone;

    /**
     * The read order must match writeToParcel: offices, person, phone. Swapping two of them would
     * silently exchange their values.
     */
    protected ContactVoList(Parcel in) {
        contactOffices = in.readString();
        contactPerson = in.readString();
        contactPhone = in.readString();
    }

    public static final Creator<ContactVoList> CREATOR = new Creator<ContactVoList>() {
        @Override
        public ContactVoList createFromParcel(Parcel in) {
            return new ContactVoList(in);
        }

        @Override
        public ContactVoList[] newArray(int size) {
            return new ContactVoList[size];
        }
    };

    public String getContactOffices() {
        return contactOffices;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor.
        dest.writeString(contactOffices);
        dest.writeString(contactPerson);
        dest.writeString(contactPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
