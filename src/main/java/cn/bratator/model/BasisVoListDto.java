/*
 * Holds ten string values and passes them between Android components as a Parcelable. Unlike
 * ApplicationTemplate, every field is written and read, so a parcel round trip copies the whole
 * object. Even flag-like and size-like values such as isDelete and sendingSize are kept as text,
 * so parsing them is left to the caller.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BasisVoListDto implements Parcelable {
    private String baseId;
    private String baseCreateTime;
    private String baseUpdateTime;
    private String creator;
    /**
     * isDelete and sendingSize are strings here, not boolean or number, so compare or parse them
     * where they are used and handle null or non-numeric text there.
     */
    private String isDelete;
    private String title;
    private String setNotice;
    private String projectId;
    private String sendingSize;
    private String policyId;

    /**
     * Reads the ten strings in the same sequence writeToParcel writes them. A new field has to be
     * inserted at the same position in both methods, or every value after it shifts.
     */
    protected BasisVoListDto(Parcel in) {
        baseId = in.readString();
        baseCreateTime = in.readString();
        baseUpdateTime = in.readString();
        creator = in.readString();
        isDelete = in.readString();
        title = in.readString();
        setNotice = in.readString();
        projectId = in.readString();
        sendingSize = in.readString();
        policyId = in.readString();
    }

    /**
     * Framework factory looked up by this name. createFromParcel delegates to the protected
     * constructor, and newArray gives an array of nulls of the requested size.
     */
    public static final Creator<BasisVoListDto> CREATOR = new Creator<BasisVoListDto>() {
        @Override
        public BasisVoListDto createFromParcel(Parcel in) {
            return new BasisVoListDto(in);
        }

        @Override
        public BasisVoListDto[] newArray(int size) {
            return new BasisVoListDto[size];
        }
    };

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public void setBaseCreateTime(String baseCreateTime) {
        this.baseCreateTime = baseCreateTime;
    }

    public String getBaseUpdateTime() {
        return baseUpdateTime;
    }

    public void setBaseUpdateTime(String baseUpdateTime) {
        this.baseUpdateTime = baseUpdateTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSetNotice() {
        return setNotice;
    }

    public void setSetNotice(String setNotice) {
        this.setNotice = setNotice;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSendingSize() {
        return sendingSize;
    }

    public void setSendingSize(String sendingSize) {
        this.sendingSize = sendingSize;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * Writes baseId through policyId in declaration order, matching the constructor. flags is
     * unused since only strings are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseId);
        dest.writeString(baseCreateTime);
        dest.writeString(baseUpdateTime);
        dest.writeString(creator);
        dest.writeString(isDelete);
        dest.writeString(title);
        dest.writeString(setNotice);
        dest.writeString(projectId);
        dest.writeString(sendingSize);
        dest.writeString(policyId);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
