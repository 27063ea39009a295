package com.galleto.voucher.common.constants;

/**
 * 文件类型
 */
public class FileTypeConstants {
	
	/**
	 * XML
	 */
	public static final String XML = ".xml";
	
	/**
	 * PDF
	 */
	public static final String PDF = ".pdf";
	
	/**
	 * OFD
	 */
	public static final String OFD = ".ofd";
	
	/**
	 * ZIP
	 */
	public static final String ZIP = ".zip";
}
