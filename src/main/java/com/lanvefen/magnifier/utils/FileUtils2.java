package com.lanvefen.magnifier.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils2 {
    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
