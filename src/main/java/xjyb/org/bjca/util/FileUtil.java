/*
 * Reads a whole file into a byte array, or writes a byte array to a path after creating the
 * immediate parent directory. Read failures return null, while write failures are rethrown as
 * RuntimeException.
 */
package xjyb.org.bjca.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

	/**
	 * The buffer is sized from available() and filled by a single read; an empty file or any
	 * exception gives null.
	 */
	public byte[] readFile(String file_path) {
		byte[] bfile = null;
		BufferedInputStream bins = null;
		try {
			bins = new BufferedInputStream(new FileInputStream(file_path), 1024);
			if (bins.available() > 0) {
				bfile = new byte[bins.available()];
				bins.read(bfile);
			}
			bins.close();
		} catch (Exception e) {
			bfile = null;
			e.printStackTrace();
		}finally{
			try {
				bins.close();		
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return bfile;
	}
		
	public void writeFile(byte[] bContent,String filePath){
		BufferedOutputStream bouts = null;
		try {
			int index1 = filePath.lastIndexOf("/");
			int index2 = filePath.lastIndexOf("\\");
			// Both '/' and '\' separators are handled; File.mkdir creates only the last directory
			// level, so a missing grandparent still makes the write fail.
			if(index1!=-1)
			{
				String path = filePath.substring(0, index1);
				File file = new File(path);
				if (!file.exists()) {
					file.mkdir();
				}
			}
			if(index2!=-1)
			{
				String path = filePath.substring(0, index2);
				File file = new File(path);
				if (!file.exists()) {
					file.mkdir();
				}
			}
			bouts = new BufferedOutputStream(new FileOutputStream(filePath), 1024);
			bouts.write(bContent);
			bouts.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			try{
				bouts.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
	}
}
