/*
 * Represents an item that can be built from a CmdPacket, from a bare message string, or from a
 * Parcel. parse turns a list of raw strings into items through CmdPacket, keeping input order.
 * equals and hashCode look only at title, so hash-based collections and contains() treat items
 * with the same title as one. Parceling moves all twelve fields in a fixed order, including the
 * nested keyword entry.
 */
package cn.bratator.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bratator.utils.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsEverydayListen implements Parcelable {

    public ImsEverydayListen(){

    }
    /**
     * Reads in exactly writeToParcel's order. keyword is read with DayListenHotKeyListEntity's
     * class loader so that class's CREATOR can be found.
     */
    protected ImsEverydayListen(Parcel in) {
        title = in.readString();
        sourceForm = in.readString();
        base_CreateTime = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        filSize = in.readLong();
        hotKey = in.readString();
        base_Id = in.readString();
        m_strMsg = in.readString();
        keyword = in.readParcelable(DayListenHotKeyListEntity.class.getClassLoader());
        isPlaying = in.readInt();
        m_progress = in.readInt();
    }

    public static final Creator<ImsEverydayListen> CREATOR = new Creator<ImsEverydayListen>() {
        @Override
        public ImsEverydayListen createFromParcel(Parcel in) {
            return new ImsEverydayListen(in);
        }

        @Override
        public ImsEverydayListen[] newArray(int size) {
            return new ImsEverydayListen[size];
        }
    };

    /*
     * file - Name 文件名称
     * */
    public String fileName;
    /*
     * file - Path 路径
     * */
    public String filePath;
    /*
     * file - Size 文件大小
     * */
    public long filSize;

    /*
     * hotKey 热词
     * */
    public String hotKey;

    /*
     * base_Id 基本id
     * */
    public String base_Id;

    /*
     *  base_CreateTime 创建时间
     * */
    public String base_CreateTime;

    /*
     *  sourceForm 来源
     * */
    public String sourceForm;

    public String m_strMsg;
    public DayListenHotKeyListEntity keyword;
    /**
     * New objects start at -1, and a parcel round trip keeps whatever value is current.
     */
    public int isPlaying = -1;
    public String title;
    public int m_progress;

    /**
     * Reads seven attributes. base_CreateTime comes from "addtime", and filSize from the
     * unsigned-long accessor for "fileSize". base_Id, m_strMsg and keyword stay null, isPlaying
     * stays -1 and m_progress stays 0.
     */
    public ImsEverydayListen(CmdPacket pkt) {
        title = pkt.GetAttrib("title");
        sourceForm = pkt.GetAttrib("sourceForm");
        base_CreateTime = pkt.GetAttrib("addtime");
        fileName = pkt.GetAttrib("fileName");
        filePath = pkt.GetAttrib("filePath");
        filSize = pkt.GetAttribUL("fileSize");
        hotKey = pkt.GetAttrib("hotKey");
    }

    /**
     * Sets only m_strMsg, so title is null and this object equals any other ImsEverydayListen
     * whose title is also null.
     */
    public ImsEverydayListen(String strMsg) {
        m_strMsg = strMsg;
    }

    /**
     * vec must be non-null and hold only Strings. Otherwise size() throws NullPointerException or
     * the cast throws ClassCastException. Each element yields one item, and an empty list gives an
     * empty result.
     */
    public static List<ImsEverydayListen> parse(ArrayList vec) {
        List<ImsEverydayListen> upLoadLogEntitys = new ArrayList<>();
        for (int i=0;i<vec.size();i++){

            String  strMsg= (String) vec.get(i);
            CmdPacket pkt = new CmdPacket();
            pkt.SetString(strMsg);

            ImsEverydayListen dayListenEntity=new ImsEverydayListen(pkt);

            upLoadLogEntitys.add(dayListenEntity);

        }
         return  upLoadLogEntitys;

    }
    /**
     * Two objects are equal when they have the same class and their titles are equal or both null.
     * All other fields are ignored, so two items titled "a" with different filePath values compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImsEverydayListen t = (ImsEverydayListen)o;
        if (title == null) {
            return t.title == null;
        }
        if (!title.equals(t.title))
            return false;
        return true;
    }

    /**
     * Matches equals by hashing title alone, with 0 for a null title.
     */
    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. flags is passed on to keyword's
     * writeParcelable, and a null keyword is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(sourceForm);
        dest.writeString(base_CreateTime);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(filSize);
        dest.writeString(hotKey);
        dest.writeString(base_Id);
        dest.writeString(m_strMsg);
        dest.writeParcelable(keyword,flags);
        dest.writeInt(isPlaying);
        dest.writeInt(m_progress);

    }
}
