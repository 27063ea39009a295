/*
 * Reads a whole file into a byte array and writes a byte array to a file, first creating the
 * file's parent directory. Read failures are logged and give null, while write failures are logged
 * and rethrown unchecked.
 */
package xjyb.cn.org.bjca.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 文件处理类
 * 主要用于读取文件，写入文件
 *
 */
public class FileUtil extends SuperUtil {
    /**
     * 构造
     */
    public     FileUtil(String name){
		super(name);
	}

	/**
	 * 读取文件，返回字节数组
	 * @param file_path 文件路径
	 * @return 读取的内容
	 */
	public byte[] readFile(String file_path){
		BufferedInputStream bins = null;
		byte[] bfile = null;
		String path = file_path;
		try{
			bins = new BufferedInputStream(new FileInputStream(path), 1024);
			// An empty file has nothing available, so bfile stays null and the method returns
			// null, the same result as a failure.
			if(bins.available() > 0){
				bfile = new byte[bins.available()];
				bins.read(bfile);
			}
			bins.close();
		}catch (Exception e) {
			bfile = null;
			errorlog("Exception in reading file", e);
			debuglog("Exception in reading file",e);
		}finally{
			try{
				// If the file could not be opened, bins is null, this close throws, and the method
				// returns null from the catch below.
				bins.close();
			}catch (Exception e) {
				errorlog("Exception in closed read file IO", e);
				debuglog("Exception in closed read file IO", e);			
				return null;
			}
		}
	    return bfile;
		
	}
	/**
	 * 写入文件
	 * @param bContent 待写入的内容
	 * @param filePath 文件路径
	 */
	public void writeFile(byte[] bContent,String filePath){
		BufferedOutputStream bouts = null;
		try{
			int index1 = filePath.lastIndexOf("/");
			int index2 = filePath.lastIndexOf("\\");
			// Both '/' and '\\' are checked, so either separator style works; mkdir makes only the
			// last level, e.g. "c:\\BJCAROOT\\Cert\\test2" for the path in main.
			if(index1 != -1 ){
				 String path1 = filePath.substring(0,index1);
			     File dir1 = new File (path1);
			     if(!dir1.exists()){
			    	 dir1.mkdir();
			     }
			}
			if(index2 != -1){
				String path2 = filePath.substring(0,index2);
		        File dir2 = new File (path2);
		        if(!dir2.exists()){			        	
		            dir2.mkdir();
		        }
			}
			bouts = new BufferedOutputStream(new FileOutputStream(filePath),1024);
			bouts.write(bContent);
			bouts.close();
		}catch (Exception e) {
			errorlog("Exception in writing file", e);
			debuglog("Exception in writing file");
			// Unlike readFile, a write failure reaches the caller as a RuntimeException after
			// logging.
			throw new RuntimeException(e);
		}finally{
			try{
				bouts.close();
			}catch (Exception e) {
				errorlog("Exception in closing writing file IO", e);
				debuglog("Exception in closing writing file IO");
			}
		}
	}
	
	public static void main(String[] args){
		FileUtil f = new FileUtil("");
		byte[] out = {49,50};
		f.writeFile(out, "c:\\BJCAROOT\\Cert\\test2\\test2.der");
	}
}
