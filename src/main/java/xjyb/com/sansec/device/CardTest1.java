/*
 * Standalone main that opens the Card singleton and signs a fixed four-byte hash with a private
 * key loaded from private_1024.dat. It then verifies the result with the key from public_1024.dat
 * and closes the device. Every reply is a four-byte little-endian status followed by payload
 * bytes, and any nonzero status stops the program after printing it in hex.
 */
package xjyb.com.sansec.device;

import java.io.FileInputStream;

import xjyb.com.sansec.device.local.Card;
import xjyb.org.bjca.util.PrintUtil;

public class CardTest1 {
	static String provider = "card";
	static int keysize = 1024;

	public static void main(String[] args) throws Exception {
		byte[] buffer = null;
		int rv = 0;
		
		Card card = Card.getInstance();
		rv = card.openDevice();
		if (rv != 0) {
			System.err.println("open device failed, rv[0x" + Integer.toHexString(rv) + "]");
			return;
		}
		
		// external sign
		int algId = 1;
		byte[] hash = "1234".getBytes();
		byte[] privateKey = "1234".getBytes();
		// 读取保存的私钥信息
		FileInputStream fis = new FileInputStream("private_"+keysize+".dat");
		// The buffer length comes from available() on the newly opened file, and one read call
		// fills it.
		privateKey = new byte[fis.available()];
		fis.read(privateKey);
		fis.close();
		System.out.println("private key");
		PrintUtil.printWithHex(privateKey);
		
		buffer = card.externalSign(algId, hash, privateKey);
		rv = byte2int(buffer, 0);
		byte[] result = null;
		if (rv != 0) {
			System.err.println("external sign failed, rv[0x" + Integer.toHexString(rv) + "]");
			return;
		} else {
			result = new byte[buffer.length - 4];
			System.out.println("external sign successful");
		}
		System.arraycopy(buffer, 4, result, 0, buffer.length - 4);
		System.out.println("sign value");
		PrintUtil.printWithHex(result);
		// external verify
		// 读取保存的公钥信息
		fis = new FileInputStream("public_"+keysize+".dat");
		byte[] publicKey = new byte[fis.available()];
		fis.read(publicKey);
		fis.close();
		System.out.println("public key");
		PrintUtil.printWithHex(publicKey);
		

		buffer = card.externalVerify(algId, hash, result, publicKey);
		// Status comes from reply bytes 0 to 3; e.g. 00 00 00 00 is 0, the only value that
		// continues.
		rv = byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x" + Integer.toHexString(rv) + "]");
			return;
		} else {
			result = new byte[buffer.length - 4];
			System.out.println("external verify successful");
		}
		System.arraycopy(buffer, 4, result, 0, buffer.length - 4);
		// After the status is stripped, a first payload byte of 0 is printed as success and any
		// other value as failure.
		if(result[0]==0){
			System.out.println("verfiy successful");
		}else{
			System.out.println("verfiy failed");
		}
		
		rv = card.closeDevice();
		if (rv != 0) {
			System.err.println("closs device failed, rv[0x" + Integer.toHexString(rv) + "]");
			return;
		}
		System.out.println("close device successful");
	}
	
	/**
	 * Combines four bytes little-endian, each masked to 0..255 and shifted by 8*i. For example, 10
	 * 00 00 00 gives 16, and += narrows the long total, so FF FF FF FF yields -1.
	 */
	public static int byte2int(byte[] buffer, int offset) {
		int num = 0;
		for(int i=0; i<4; i++) {
			num += (((long)buffer[i+offset])&0xFF) << (8*i);
		}
		return num;
	}
	
	/**
	 * Converts the trailing bytes from offset onward to a long by parsing them as decimal text;
	 * text that is not a number throws NumberFormatException.
	 */
	public static long byte2long(byte[] buffer, int offset) {
		byte[] tmp = new byte[buffer.length - offset];
		System.arraycopy(buffer, offset, tmp, 0, tmp.length);
		return Long.parseLong(new String(tmp));
	}
}
