/*
 * Data holder for five string fields that implements Android's Parcelable, so instances can be
 * written to and rebuilt from an android.os.Parcel. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RelativeProject implements Parcelable {
    private String  areaId;
    private String areaName;
    private String baseId;
    private String projectId;
    private String relativeProjectId;
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering or adding a
     * field in only one of the two places shifts every later value.
     */
    public RelativeProject(Parcel in) {
        areaId = in.readString();
        areaName = in.readString();
        baseId = in.readString();
        projectId = in.readString();
        relativeProjectId = in.readString();
    }
    public RelativeProject() {
    }
    /**
     * CREATOR must be a public static field with this exact name, because the Android framework
     * looks it up to rebuild instances from a Parcel.
     */
    public static final Creator<RelativeProject> CREATOR = new Creator<RelativeProject>() {
        @Override
        public RelativeProject createFromParcel(Parcel in) {
            return new RelativeProject(in);
        }

        @Override
        public RelativeProject[] newArray(int size) {
            return new RelativeProject[size];
        }
    };

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getRelativeProjectId() {
        return relativeProjectId;
    }

    public void setRelativeProjectId(String relativeProjectId) {
        this.relativeProjectId = relativeProjectId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaId);
        dest.writeString(areaName);
        dest.writeString(baseId);
        dest.writeString(projectId);
        dest.writeString(relativeProjectId);
    }
}
