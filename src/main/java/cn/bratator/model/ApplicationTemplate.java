/*
 * Mutable record of string, number and flag fields that Android components can pass to each other
 * as a Parcelable. The Parcel constructor and writeToParcel move only nine of the fields, in one
 * fixed order. The Object-typed fields are never written, so a copy rebuilt through CREATOR holds
 * null in each of them. Changing either method means changing the other in step, or every later
 * value is read from the wrong slot.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationTemplate implements Parcelable {
    private String baseId;
    private String baseCreateTime;
    /**
     * The Object-typed fields (baseUpdateTime, creator, title, extendedName, category,
     * convertPath, duration, vid, status) accept any value a setter gives, but none of them is
     * kept across a parcel round trip.
     */
    private Object baseUpdateTime;
    private Object creator;
    /**
     * Parceled as a single byte: true is written as 1 and false as 0, and reading treats any
     * non-zero byte as true.
     */
    private boolean isDelete;
    private Object title;
    private String fullPath;
    private String oriName;
    private double size;
    private Object extendedName;
    private Object category;
    private String relId;
    private Object convertPath;
    private String type;
    private Object duration;
    private int sort;
    private Object vid;
    private Object status;

    /**
     * Reads in the exact order writeToParcel writes: baseId, baseCreateTime, the isDelete byte,
     * fullPath, oriName, size, relId, type, sort. The fields not read here keep their default of
     * null.
     */
    protected ApplicationTemplate(Parcel in) {
        baseId = in.readString();
        baseCreateTime = in.readString();
        isDelete = in.readByte() != 0;
        fullPath = in.readString();
        oriName = in.readString();
        size = in.readDouble();
        relId = in.readString();
        type = in.readString();
        sort = in.readInt();
    }

    /**
     * Android finds this factory by the field name CREATOR. newArray returns an array of the
     * requested size in which every element is null.
     */
    public static final Creator<ApplicationTemplate> CREATOR = new Creator<ApplicationTemplate>() {
        @Override
        public ApplicationTemplate createFromParcel(Parcel in) {
            return new ApplicationTemplate(in);
        }

        @Override
        public ApplicationTemplate[] newArray(int size) {
            return new ApplicationTemplate[size];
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

    public Object getBaseUpdateTime() {
        return baseUpdateTime;
    }

    public void setBaseUpdateTime(Object baseUpdateTime) {
        this.baseUpdateTime = baseUpdateTime;
    }

    public Object getCreator() {
        return creator;
    }

    public void setCreator(Object creator) {
        this.creator = creator;
    }

    public boolean isIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Object getTitle() {
        return title;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getOriName() {
        return oriName;
    }

    public void setOriName(String oriName) {
        this.oriName = oriName;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Object getExtendedName() {
        return extendedName;
    }

    public void setExtendedName(Object extendedName) {
        this.extendedName = extendedName;
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public Object getConvertPath() {
        return convertPath;
    }

    public void setConvertPath(Object convertPath) {
        this.convertPath = convertPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getDuration() {
        return duration;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Object getVid() {
        return vid;
    }

    public void setVid(Object vid) {
        this.vid = vid;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    /**
     * The order must match the Parcel constructor. flags is not used because no nested Parcelable
     * is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseId);
        dest.writeString(baseCreateTime);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeString(fullPath);
        dest.writeString(oriName);
        dest.writeDouble(size);
        dest.writeString(relId);
        dest.writeString(type);
        dest.writeInt(sort);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
