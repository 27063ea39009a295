/*
 * Unpacks an in-memory zip archive into a map from each entry's lowercase file suffix to its full
 * contents.
 */
package com.syrotro.abc.mapp.ygca.gwcw.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil{
	/**
	 * 解压
	 * @return 返回解压后文件列表
	 */
	public static Map<String,byte[]> unzipFile(final byte[] zipData) {
		Map<String,byte[]> map = new HashMap<String,byte[]>();
		ZipInputStream zin = null;
		try{
			zin = new ZipInputStream(new ByteArrayInputStream(zipData));
			ZipEntry entry;			
			// A later entry with the same suffix replaces an earlier one, and entries without a
			// dot share the empty-string key.
			while ((entry = zin.getNextEntry()) != null) {				
				String entryName = entry.getName();
				ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
				// copy stops at the end of the current entry, because ZipInputStream reports end
				// of stream per entry.
				IOUtil.copy(zin,byteOutput);
				byte[] b = byteOutput.toByteArray();
				map.put(parseSuffix(entryName), b);				
				byteOutput.flush();
				IOUtil.close(byteOutput);		
			}
			return map;
		}catch(Exception e){
			throw new RuntimeException("文件解压失败。",e);
		}finally{
			// Cleanup errors are ignored, so they cannot replace the returned map or the wrapped
			// unzip exception.
			try {
				if (zin != null) {
					zin.closeEntry();
				}
				IOUtil.close(zin);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 取文件后缀名
	 */
	private static String parseSuffix(String fileName){
		// The last dot anywhere in the entry path is used, so "Doc.XBRL" gives ".xbrl" and "a.b/c"
		// gives ".b/c".
		int idx = fileName.lastIndexOf('.');
		if (idx < 0) {
			return "";
		}
		return fileName.substring(idx).toLowerCase();
	}
	
    /**
     * Manual check that prints the suffix keys of a sample archive read from disk.
     */
    public static void main(String[] args) {
        try {        	
    		byte[] zipData = IOUtil.readFile("D:/data/sm2/test03/inv_ord_issuer_20220318_03300210061651919106.zip");
    		Map<String,byte[]> map = unzipFile(zipData);
    		System.out.println(map.keySet());
        } catch (Exception e) {
            e.printStackTrace();
        }           
    }
    
}
