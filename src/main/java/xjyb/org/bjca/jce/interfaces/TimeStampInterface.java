/*
 * Read-only view of a parsed time stamp's fields, as raw bytes or strings.
 */
package xjyb.org.bjca.jce.interfaces;

/**
 * 时间戳信息
 */
public interface TimeStampInterface {
	byte[] getSignCertByte();

	byte[] getOriginalHashByte();

	byte[] getTimeByte();

	byte[] getAccuracy();

	String getSerialNumber();

	String getHashDigestAlg();
}
