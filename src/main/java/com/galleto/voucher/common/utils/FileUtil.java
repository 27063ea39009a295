/*
 * Decides voucher file types from the name's suffix alone, ignoring case. checkFileType throws a
 * RuntimeException for anything other than XML, PDF, OFD or ZIP.
 */
package com.galleto.voucher.common.utils;

import com.galleto.voucher.common.constants.FileTypeConstants;

/**
 * 凭证文件类型判断
 */
public class FileUtil {

    /**
     * 只接受 xml、pdf、ofd、zip 文件
     */
    public static void checkFileType(String fileName) {
        if (!isXml(fileName) && !isPdf(fileName) && !isOfd(fileName) && !is(fileName, FileTypeConstants.ZIP)) {
            throw new RuntimeException("不支持的文件类型:" + fileName);
        }
    }

    public static boolean isXml(String fileName) {
        return is(fileName, FileTypeConstants.XML);
    }

    public static boolean isOfd(String fileName) {
        return is(fileName, FileTypeConstants.OFD);
    }

    public static boolean isPdf(String fileName) {
        return is(fileName, FileTypeConstants.PDF);
    }

    private static boolean is(String fileName, String type) {
        // A null name matches no type. Lower-casing lets "A.PDF" count as PDF when the constants
        // are lower case.
        return fileName != null && fileName.toLowerCase().endsWith(type);
    }
}
