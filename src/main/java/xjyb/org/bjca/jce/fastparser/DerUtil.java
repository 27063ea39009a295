package xjyb.org.bjca.jce.fastparser;

import java.io.IOException;
import java.util.ArrayList;

import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.DERObject;

/**
 * DerUtil: DER 编码的快速解析工具. <br>
 * Item 的 offset 指向内容(标识与长度之后), length 为内容长度, tagsize 为标识与长度所占字节数.
 */
public class DerUtil {
	public static boolean debug = false;

	public static final byte[] OID_Data = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x01 };
	public static final byte[] OID_SignedData = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x02 };
	public static final byte[] OID_EnvelopedData = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x03 };
	public static final byte[] OID_SignedAndEnvelopedData = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x04 };
	public static final byte[] OID_DigestedData = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x05 };
	public static final byte[] OID_EncryptedData = { 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x07, 0x06 };

	/**
	 * 解析 input[offset + position] 处的标识与长度: it.offset = position + 标识长度 (相对 offset),
	 * it.length = 内容长度, it.tagsize = 标识长度. 数据不足时 it 为 (position,0,0).
	 */
	public static void computeOffset(byte[] input, Item it, int offset, int position) {
		int p = offset + position;
		it.offset = position;
		it.length = 0;
		it.tagsize = 0;
		if (p + 1 >= input.length) {
			return;
		}
		int n = 2;
		int len = input[p + 1] & 0xff;
		if (len > 0x80) {
			int k = len & 0x7f;
			len = 0;
			for (int i = 0; i < k && p + 2 + i < input.length; i++) {
				len = (len << 8) | (input[p + 2 + i] & 0xff);
			}
			n += k;
		} else if (len == 0x80) {
			len = input.length - p - n; // 不定长: 取到数据末尾
		}
		it.tagsize = n;
		it.offset = position + n;
		it.length = Math.min(len, Math.max(0, input.length - p - n));
	}

	/**
	 * 依次解析 [offset, offset + length) 中的各个数据项, 每项以绝对偏移的 Item 放入 list
	 */
	public static void parseSequence(byte[] input, int offset, int length, ArrayList list) {
		int position = 0;
		while (position + 2 <= length) {
			Item it = new Item();
			computeOffset(input, it, offset, position);
			if (it.tagsize == 0) {
				break;
			}
			position = it.offset + it.length;
			it.offset += offset;
			list.add(it);
		}
	}

	public static void parseSequence(byte[] input, Item it, ArrayList list) {
		parseSequence(input, it.offset, it.length, list);
	}

	/** 数据项内容 */
	public static byte[] getItemData(byte[] input, Item it) {
		byte[] bs = new byte[it.length];
		System.arraycopy(input, it.offset, bs, 0, it.length);
		return bs;
	}

	/** 数据项内容连同其标识与长度 */
	public static byte[] getItemDataAndTag(byte[] input, Item it) {
		byte[] bs = new byte[it.length + it.tagsize];
		System.arraycopy(input, it.offset - it.tagsize, bs, 0, bs.length);
		return bs;
	}

	public static DERObject getDerObject(byte[] der) {
		try {
			return new ASN1InputStream(der).readObject();
		} catch (IOException e) {
			throw new IllegalArgumentException("not a DER object: " + e.getMessage());
		}
	}

	public static DERObject writeBytesToDERObj(byte[] der) {
		return getDerObject(der);
	}

	/** DER 长度的编码 */
	public static byte[] getDerLength(long len) {
		if (len < 0x80) {
			return new byte[] { (byte) len };
		}
		int n = 0;
		for (long l = len; l > 0; l >>>= 8) {
			n++;
		}
		byte[] bs = new byte[n + 1];
		bs[0] = (byte) (0x80 | n);
		for (int i = n; i > 0; i--, len >>>= 8) {
			bs[i] = (byte) len;
		}
		return bs;
	}

	/** DER 长度的编码, 每个字节以十进制字符串表示 */
	public static ArrayList getLengthDer(int len) {
		byte[] bs = getDerLength(len);
		ArrayList list = new ArrayList();
		for (int i = 0; i < bs.length; i++) {
			list.add(String.valueOf(bs[i] & 0xff));
		}
		return list;
	}

	public static int toInt(byte[] input, int offset, int length) {
		int v = 0;
		for (int i = 0; i < length; i++) {
			v = (v << 8) | (input[offset + i] & 0xff);
		}
		return v;
	}

	/** OBJECT IDENTIFIER 内容字节转为点分形式 */
	public static String toDERObjectIdentifier(byte[] input, int offset, int length) {
		StringBuffer sb = new StringBuffer();
		long v = 0;
		boolean first = true;
		for (int i = offset; i < offset + length; i++) {
			v = (v << 7) | (input[i] & 0x7f);
			if ((input[i] & 0x80) == 0) {
				if (first) {
					int f = v < 80 ? (int) (v / 40) : 2;
					sb.append(f).append('.').append(v - 40L * f);
					first = false;
				} else {
					sb.append('.').append(v);
				}
				v = 0;
			}
		}
		return sb.toString();
	}

	public static void printBytes(byte[] input, int offset, int length, int perLine) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length && offset + i < input.length; i++) {
			String h = Integer.toHexString(input[offset + i] & 0xff);
			sb.append(h.length() < 2 ? "0" + h : h).append((i + 1) % perLine == 0 ? "\n" : " ");
		}
		System.out.println(sb.toString());
	}

	public static void printItem(byte[] input, Item it) {
		if (!debug) {
			return;
		}
		System.out.println(it);
		printBytes(input, it.offset, it.length, 16);
	}
}
