/*
 * Describes one tool entry with a display name, a function name, a path, a message and two int
 * flags. Both constructors rely on the field initialisers for any value they do not set.
 */
package cn.bratator.model;

/**
 * 首页工厂navigationView
 */

public class HomeTool {
    /**
     * These defaults are what the two-argument constructor leaves in place: fullPath "", isClick
     * 1, functionName "", msg "", isShow 1.
     */
    private String fullPath="";
    private int isClick=1;
    private String  showName;
    private String functionName="";

    private String msg="";
    private int isShow=1;


    /**
     * msg is not a parameter, so it stays "" until setMsg is called.
     */
    public HomeTool(String fullPath, int isClick, String showName, String functionName, int isShow) {
        this.fullPath = fullPath;
        this.isClick = isClick;
        this.showName = showName;
        this.functionName = functionName;
        this.isShow = isShow;
    }

    /**
     * Keeps the defaults for the fields it does not take. For example, new HomeTool("A", "B")
     * yields showName "A", functionName "B", fullPath "", isClick 1, isShow 1 and msg "".
     */
    public HomeTool(String showName, String functionName) {
        this.showName = showName;
        this.functionName = functionName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
