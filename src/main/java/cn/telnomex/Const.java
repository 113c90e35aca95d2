/*
 * Holds process-wide static state: a shared string map and a read flag that starts at "0".
 */
package cn.telnomex;

import java.util.HashMap;

public class Const {
    public static HashMap<String,String> hsmap;
    public static String isread="0";
}
