/*
 * Converts between raw bytes and Base64 text. The stream methods use the JDK MIME codec, and the
 * string methods use the library Base64Encoder to encode and the MIME decoder to decode. Decoding
 * a string logs any failure and returns null.
 */
package xjyb.cn.org.bjca.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import java.util.Base64;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.org.bjca.util.encoders.Base64Encoder;

public class Base64Util extends SuperUtil {
    /**
     * 构造
     */
    public     Base64Util(String name){
		super(name);
	}

	/**
	 * base64编码
	 */
	public void base64Encode(InputStream inStream,OutputStream outStream) throws IOException
	{
		// The MIME encoder breaks output into lines of at most 76 characters joined by CRLF, and
		// the whole input is read into memory first.
		outStream.write(Base64.getMimeEncoder().encode(inStream.readAllBytes()));
	}
	/**
	 *base64解码
	 */
	public void base64Decode(InputStream inStream,OutputStream outStream) throws IOException
	{
		outStream.write(Base64.getMimeDecoder().decode(inStream.readAllBytes()));
	}
	/**
	 * base64编码
	 */
	public String BJS_EncodeBase64(byte[] data){
    	OutputStream out = new ByteArrayOutputStream();
    	Base64Encoder base64En = new Base64Encoder();
    	try{
        	base64En.encode(data, 0, data.length, out);
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	// Text is built with the platform default charset; if an IOException occurs, the output
    	// written so far is still returned.
    	return out.toString();
	}

	/**
	 * base64编码
	 */
	public String BJS_EncodeBase64(byte[] data, int len){
    	OutputStream out = new ByteArrayOutputStream();
    	Base64Encoder base64En = new Base64Encoder();
    	try{
        	base64En.encode(data, 0, len,out);
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	return out.toString();
	}


	/**
	 * base64解码
	 */
	public byte[] BJS_DecodeBase64(String data)
	{
		byte[] bData = null;
		try{
			// The MIME decoder skips line breaks and other non-Base64 characters; malformed input
			// or a null string ends in the catch, so callers get null instead of an exception.
			bData = Base64.getMimeDecoder().decode(data);
		}catch (Exception e) {
			bData = null;
			errorlog("Exception in base64 decode", e);
			debuglog("Exception in base64 decode");
		}
	    return bData;
	 }

    }
