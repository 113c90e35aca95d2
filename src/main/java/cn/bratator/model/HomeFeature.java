/*
 * Display item with public fields that can hold a list of child items of the same type, forming a
 * tree. The constructor sets only style and the child list, and callers fill the other fields
 * directly.
 */
package cn.bratator.model;

import java.util.ArrayList;
import java.util.List;

public class HomeFeature {
    public int IsClick;
    //是否可点击
    public String content;
    public String strType;
    //wap
    public int style;
    //0->item样式，1->Nwap样式，2->Nitem样式,
    public String imageurl;
    public String adtype;
    //为item样式
    public String androidpacket;
    public String strTarget;
    //跳转内容
    public HomePageAD.MapParametersBean mapParameters = new HomePageAD.MapParametersBean();
    public String title;
    public String msg;
    public List<HomeFeature> listChild = new ArrayList<HomeFeature>();

    /**
     * The list passed in replaces the initial empty list by reference. Later changes by the caller
     * show through, and a null argument leaves listChild null.
     */
    public HomeFeature(int wap, List<HomeFeature> wap3) {
        style = wap;
        listChild = wap3;
    }

    public static class MapParametersBean {
        public String typeName;
        public String typeContent;
        public String idName;
        public String meetingid;

    }
}
