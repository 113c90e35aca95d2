/*
 * Carries one attachment from JSON and can be passed between screens as a Parcelable. Parcel
 * reading and writing walk the same six fields in the same order.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attachment: type "1" video, "2" audio, else image or file. isPlaying is local play state
 * (1 playing, 0 paused, -1 stopped).
 */
public class AttachmentVoList implements Parcelable {
    private String baseId;
    private String fullPath;
    private String oriName;
    private String type;
    private double size;
    /**
     * Public and mutable, and written into the parcel, so the play state travels with the object.
     */
    public int isPlaying;

    /**
     * The reads must mirror writeToParcel field for field. Adding a field means adding it at the
     * same place in both methods, or later values shift.
     */
    protected AttachmentVoList(Parcel in) {
        baseId = in.readString();
        fullPath = in.readString();
        oriName = in.readString();
        type = in.readString();
        size = in.readDouble();
        isPlaying = in.readInt();
    }

    public static final Creator<AttachmentVoList> CREATOR = new Creator<AttachmentVoList>() {
        @Override
        public AttachmentVoList createFromParcel(Parcel in) {
            return new AttachmentVoList(in);
        }

        @Override
        public AttachmentVoList[] newArray(int size) {
            return new AttachmentVoList[size];
        }
    };

    public String getBaseId() {
        return baseId;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getOriName() {
        return oriName;
    }

    public String getType() {
        return type;
    }

    public double getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor exactly.
        dest.writeString(baseId);
        dest.writeString(fullPath);
        dest.writeString(oriName);
        dest.writeString(type);
        dest.writeDouble(size);
        dest.writeInt(isPlaying);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
