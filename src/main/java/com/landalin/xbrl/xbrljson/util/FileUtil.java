/*
 * Reads a whole file into a String decoded as UTF-8; I/O errors reach the caller, and the full
 * content is held in memory.
 */
package com.landalin.xbrl.xbrljson.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	/**
	 * 读取文件内容（UTF-8）
	 */
	public static String readFile(String filePath) throws IOException {
		return new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8);
	}
}
