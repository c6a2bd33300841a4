/*
 * Makes sure a directory exists by creating it and any missing parents; an existing path is left
 * as it is.
 */
package com.ixvarex.Util;

import java.io.File;

/**
 * @Class: FileUtils
 * ============ 文件 工具类
 */
public class FileUtils extends BaseUtils {

    /**
     * 目录不存在时，连同上级目录一起创建
     */
    public static void isChartPathExist(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
