package com.lanvefen.magnifier.utils;

import java.io.File;

/**
 * 文件夹与文件工具类
 */
public class FileUtils {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the folder and any missing parents; true when it is there afterwards.
     */
    public static boolean createDirs(String path) {
        File folder = new File(path);
        return folder.mkdirs() || folder.isDirectory();
    }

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
