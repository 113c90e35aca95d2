/*
 * Declares the app's custom permission names as string constants in a nested permission class, so
 * code can refer to each one through Manifest.permission and a field name.
 */
package cn.bratator;

/**
 * 引用权限
 */
public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "cn.bratator.push.permission.MESSAGE";

        public static final String C2D_MESSAGE = "cn.bratator.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "cn.bratator.permission.MIPUSH_RECEIVE";


        /**
         * 华为推送
         */
        public static final String PROCESS_PUSH_MSG = "cn.bratator.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "cn.bratator.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "cn.bratator.permission.PUSH_WRITE_PROVIDER";
    }
}
