/*
 * Adds up the bytes of a file, or of a folder tree recursively, and converts the total to B, KB,
 * MB or GB.
 */
package com.lorrevel.feiyangbiz.myutils;

import java.io.File;

/**
 * 文件（或文件夹）大小
 */
public class FileSizeUtil {

    /**
     * 文件或文件夹的大小，sizeType：1 B，2 KB，3 MB，4 GB；路径为空或不存在时为 0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = filePath == null ? 0 : getSize(new File(filePath));
        switch (sizeType) {
            case 2:
                // Units are powers of 1024, so 2048 bytes with sizeType 2 gives 2.0.
                return size / 1024d;
            case 3:
                return size / 1048576d;
            case 4:
                return size / 1073741824d;
            default:
                // Type 1 and any other value give the size in bytes.
                return size;
        }
    }

    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        // A path that does not exist is neither a directory nor a file with content, so its length
        // is 0.
        return file.length();
    }
}
