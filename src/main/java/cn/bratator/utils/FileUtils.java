/*
 * Checks whether a path names an existing regular file; null paths and directories give false.
 */
package cn.bratator.utils;

import java.io.File;

public class FileUtils {

    // 文件是否存在
    public boolean isExist(String path) {
        return path != null && new File(path).isFile();
    }
}
