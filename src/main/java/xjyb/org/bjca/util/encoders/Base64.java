package xjyb.org.bjca.util.encoders;

/**
 * Base64 of the relocated Bouncy Castle (renamed BcBase64 by the build) with BJCA's encode_str.
 */
public class Base64 extends BcBase64 {
	public static String encode_str(byte[] data) {
		return new String(encode(data));
	}
}
