/*
 * Wraps one declaration condition string that can be passed through a Parcel.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 申报条件.
 */
public class ConditionVoList implements Parcelable {
    private String reportCondition;

    /**
     * Reads the single field that writeToParcel writes. Any new field must be added in the same
     * order in both methods.
     */
    protected ConditionVoList(Parcel in) {
        reportCondition = in.readString();
    }

    public static final Creator<ConditionVoList> CREATOR = new Creator<ConditionVoList>() {
        @Override
        public ConditionVoList createFromParcel(Parcel in) {
            return new ConditionVoList(in);
        }

        @Override
        public ConditionVoList[] newArray(int size) {
            return new ConditionVoList[size];
        }
    };

    public String getReportCondition() {
        return reportCondition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reportCondition);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
