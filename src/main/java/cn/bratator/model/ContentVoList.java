/*
 * Wraps one preferential-content string, possibly containing HTML, that can be passed through a
 * Parcel.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠内容.
 */
public class ContentVoList implements Parcelable {
    private String content;

    /**
     * Reads the only field writeToParcel writes. New fields must keep both methods in the same
     * order.
     */
    protected ContentVoList(Parcel in) {
        content = in.readString();
    }

    public static final Creator<ContentVoList> CREATOR = new Creator<ContentVoList>() {
        @Override
        public ContentVoList createFromParcel(Parcel in) {
            return new ContentVoList(in);
        }

        @Override
        public ContentVoList[] newArray(int size) {
            return new ContentVoList[size];
        }
    };

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
