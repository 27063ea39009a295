/*
 * Builds a call id by hex-encoding the characters of a random UUID string, so 36 characters become
 * 72 hex digits.
 */
package com.syrotro.abc.mapp.ygca.gwcw.util;

import cn.org.bjca.gaia.pqc.math.linearalgebra.ByteUtils;

import java.util.UUID;

public class TransIdUtil {
	/**
	 * 返回1个接口调用事件ID
	 */
	public static String next(){
		String uuid = UUID.randomUUID().toString();
		return ByteUtils.toHexString(uuid.getBytes());	
	}


	public static void main(String[] args) {
		System.out.println(next());
	}
}
