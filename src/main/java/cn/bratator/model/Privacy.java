/*
 * Public-field holder. The constructor sets perminssion and title and leaves state null.
 */
package cn.bratator.model;

/**
 * 隐私条款
 */

public class Privacy {
    public String state;
    public String perminssion;
    public String title;
    public Privacy(String perminssion,String title){
        this.perminssion = perminssion;
        this.title = title;
    }
}
