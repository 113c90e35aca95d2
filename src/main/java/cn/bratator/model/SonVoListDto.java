/*
 * Carries eight values of one list entry (seven strings and an int sort value) as a mutable bean
 * that Android can pass between components inside a Parcel. The Parcel constructor and
 * writeToParcel must handle the fields in the same order and with the same types, because a Parcel
 * holds no field names. Adding a field means adding it to both at the same position.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SonVoListDto implements Parcelable {
    private String baseId;
    private String subId;
    private String elementClassify;
    private String elementId;
    private String elementName;
    private String baseCreateTime;
    private String baseUpdateTime;
    private int sort;

    /**
     * Reads the values back in the order writeToParcel wrote them. Reordering one line would
     * silently shift values into the wrong fields.
     */
    public SonVoListDto(Parcel in) {
        baseId = in.readString();
        subId = in.readString();
        elementClassify = in.readString();
        elementId = in.readString();
        elementName = in.readString();
        baseCreateTime = in.readString();
        baseUpdateTime = in.readString();
        sort = in.readInt();
    }

    /**
     * Android finds this through the public static field named CREATOR when it rebuilds objects
     * from a Parcel. Each call hands the Parcel to the constructor above.
     */
    public static final Creator<SonVoListDto> CREATOR = new Creator<SonVoListDto>() {
        @Override
        public SonVoListDto createFromParcel(Parcel in) {
            return new SonVoListDto(in);
        }

        @Override
        public SonVoListDto[] newArray(int size) {
            // The array comes back filled with nulls; the platform fills it in later.
            return new SonVoListDto[size];
        }
    };

    /**
     * Leaves every string null and sort at 0 until the setters are called.
     */
    public SonVoListDto() {

    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getElementClassify() {
        return elementClassify;
    }

    public void setElementClassify(String elementClassify) {
        this.elementClassify = elementClassify;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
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

    /**
     * The int is autoboxed, so the result is never null.
     */
    public Integer getSort() {
        return sort;
    }

    /**
     * Unboxing a null argument throws NullPointerException.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseId);
        dest.writeString(subId);
        dest.writeString(elementClassify);
        dest.writeString(elementId);
        dest.writeString(elementName);
        dest.writeString(baseCreateTime);
        dest.writeString(baseUpdateTime);
        // The int goes last, matching the final readInt in the Parcel constructor.
        dest.writeInt(sort);

    }

    @Override
    public int describeContents() {
        // Zero says the Parcel carries no file descriptors.
        return 0;
    }
}
