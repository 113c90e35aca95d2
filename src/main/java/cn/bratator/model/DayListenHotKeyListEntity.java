/*
 * Turns raw message strings into title entries and carries them across Android components as a
 * Parcelable. parse loads each string into a CmdPacket and reads its "key" attribute as the title,
 * keeping input order. Parceling writes title then base_Id, and the Parcel constructor reads them
 * back in that order.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bratator.utils.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class DayListenHotKeyListEntity implements Parcelable {
    public DayListenHotKeyListEntity() {
    }

    /**
     * Fills only title, from the packet's "key" attribute. base_Id stays null for objects built
     * this way.
     */
    public DayListenHotKeyListEntity(CmdPacket pkt) {
        title = pkt.GetAttrib("key");
    }
    /*
     * base - id 编号
     * */
    public String base_Id;

    /*
     * title 标题
     * */
    public String title;

    /**
     * vec must be non-null and hold only String elements. A null list throws NullPointerException,
     * and any other element type throws ClassCastException at the cast. An empty list gives an
     * empty result.
     */
    public static List<DayListenHotKeyListEntity> parse(ArrayList vec) {
        List<DayListenHotKeyListEntity> upLoadLogEntitys = new ArrayList<>();
        for (int i = 0; i < vec.size(); i++) {
            String strMsg = (String) vec.get(i);
            CmdPacket pkt = new CmdPacket();
            pkt.SetString(strMsg);
            DayListenHotKeyListEntity dayListenHotKeyListEntity = new DayListenHotKeyListEntity(pkt);
            upLoadLogEntitys.add(dayListenHotKeyListEntity);
        }
        return upLoadLogEntitys;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.base_Id);
    }

    protected DayListenHotKeyListEntity(Parcel in) {
        this.title = in.readString();
        this.base_Id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayListenHotKeyListEntity> CREATOR = new Creator<DayListenHotKeyListEntity>() {
        @Override
        public DayListenHotKeyListEntity createFromParcel(Parcel source) {
            return new DayListenHotKeyListEntity(source);
        }

        @Override
        public DayListenHotKeyListEntity[] newArray(int size) {
            return new DayListenHotKeyListEntity[size];
        }
    };
}
