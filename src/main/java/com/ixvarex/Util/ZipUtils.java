package com.ixvarex.Util;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * @Class: ZipUtils
 * ============ 压缩 工具类
 */
public class ZipUtils extends BaseUtils {

    /**
     * 把各个目录（连同目录名）压缩进 zipFile
     * @param paths 目录或文件路径
     * @param zipFile 压缩文件路径
     * @param charset 文件名编码，为 null 时用 UTF-8
     */
    public static File compressed(List<String> paths, String zipFile, Charset charset) {
        File[] files = paths.stream().map(File::new).toArray(File[]::new);
        return ZipUtil.zip(new File(zipFile), charset == null ? StandardCharsets.UTF_8 : charset, true, files);
    }
}
