/*
 * Empties every shared-preference file of the app: each file in the data directory's shared_prefs
 * folder has its preference set cleared through the SharedPreferences API and is then deleted from
 * disk.
 */
package cn.bratator.utils;

import android.content.Context;

import java.io.File;

/*
 * 清除本应用数据
 * */
public class DataCleanManager {

    // 清除 /data/data/包名/shared_prefs 下的全部设置（内存中的缓存一并清空）
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist, so there is nothing to clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                // Dropping the four-character ".xml" suffix gives the preference name, e.g.
                // "settings.xml" becomes "settings".
                context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
            file.delete();
        }
    }
}
