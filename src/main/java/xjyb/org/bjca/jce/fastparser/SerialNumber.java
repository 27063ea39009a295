package xjyb.org.bjca.jce.fastparser;

import java.math.BigInteger;

public class SerialNumber {
	/****************************************************************************
	 * SerialNumber: 存储证书序列号数据及其长度. 缺省构造时分配 MAXLENGTH 字节的空间. <br>
	 * 此类也提供了一些访问序列号内容的方法
	 ****************************************************************************/

	/**
	 * 证书序列号数据
	 */
	private byte[] sn = null;

	/**
	 * 序列号长度
	 */
	private int length;

	/**
	 * 最大序列号长度
	 */
	public final static int MAXLENGTH = 32;

	/**
	 * 从 offset 到 offset + length -1 复制数据到 SerialNumber 对象中
	 * 
	 * @param input
	 *            存储有证书序列号的数据
	 * @param offset
	 *            证书序列号的offset
	 * @param length
	 *            证书序列号的长度
	 */
	public SerialNumber(byte[] input, int offset, int length) {
		// sn gets the requested length even when the bounds check below fails, and then holds
		// zeros; a negative length throws NegativeArraySizeException.
		sn = new byte[length];
		this.length = length;
		if ((length > 0) && (offset + length <= input.length)) {
			System.arraycopy(input, offset, sn, 0, length);
		}
	}

	/**
	 * 从 Item 结构中得到序列号. <br>
	 * 调用 此方法来为 SerialNumber 对象赋值
	 * 
	 * @param input
	 *            存储有证书序列号的数据
	 * @param it
	 *            存储有证书序列号的偏移量和长度
	 */
	public SerialNumber(byte[] input, Item it) {
		this(input, it.getOffset(), it.getLength());
	}

	/**
	 * 获取内存中证书序列号的方法
	 */
	public byte[] getSn() {
		return sn;
	}

	/**
	 * @return 证书序列号
	 */
	public BigInteger getSerialNumber() {
		BigInteger bi = null;
		if (sn != null) {
			// BigInteger(byte[]) reads signed two's complement, so a leading byte of 0x80 or above
			// gives a negative value, e.g. {0x80} gives -128.
			bi = new BigInteger(sn);
		} else {
			bi = BigInteger.ZERO;
		}
		return bi;
	}

	/**
	 * 提供为 SerialNumber 对象设置证书序列号内容的方法
	 * 
	 * @param sn
	 *            输入数据的地址
	 */
	public void setSn(byte[] sn) {
		// Null or empty input is ignored and leaves the current bytes and length unchanged.
		if ((sn != null) && sn.length > 0) {
			this.sn = new byte[sn.length];
			System.arraycopy(sn, 0, this.sn, 0, sn.length);
			this.length = sn.length;
		}
	}

	/**
	 * 返回序列号长度
	 * 
	 * @return 序列号长度
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置序列号长度
	 * 
	 * @param length
	 *            序列号长度
	 */
	public void setLength(int length) {
		// length is stored on its own and is not checked against sn.length.
		this.length = length;
	}

	/**
	 * 分配缺省的证书序列号空间的构造函数
	 */
	public SerialNumber() {
		sn = new byte[MAXLENGTH];
		length = 0;
	}
}
