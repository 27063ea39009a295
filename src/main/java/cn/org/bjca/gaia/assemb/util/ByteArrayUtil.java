/*
 * Byte-array helpers for the Gaia layer: unsigned big-endian conversion to and from BigInteger,
 * fixed-length padding or truncation, concatenation, splitting off a tail, and reading a
 * little-endian status int.
 */
package cn.org.bjca.gaia.assemb.util;

import java.math.BigInteger;

public class ByteArrayUtil {

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    /**
     * 字节数组按无符号大端整数转为 BigInteger
     */
    public static BigInteger byteArray2BigInteger(byte[] data) {
        return new BigInteger(1, data);
    }

    /**
     * BigInteger 转为定长 len 字节的无符号大端数组(高位补 0)
     */
    public static byte[] bigInteger2ByteArray(BigInteger value, int len) {
        // toByteArray is two's complement, so 255 yields {0x00,0xFF}. Keeping the last len bytes
        // drops that sign byte: len 1 gives {0xFF}, and len 4 gives {0,0,0,0xFF}. Values longer
        // than len lose their high bytes.
        byte[] bytes = value.toByteArray();
        byte[] ret = new byte[len];
        if (bytes.length > len) {
            System.arraycopy(bytes, bytes.length - len, ret, 0, len);
        } else {
            System.arraycopy(bytes, 0, ret, len - bytes.length, bytes.length);
        }
        return ret;
    }

    public static boolean isEqual(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    public static byte[] mergeBytes(byte[] a, byte[] b) {
        byte[] ret = new byte[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    /**
     * 拆成 {前 data.length - tailLen 字节, 末尾 tailLen 字节}
     */
    public static byte[][] splitBytes(byte[] data, int tailLen) {
        byte[][] ret = new byte[2][];
        // tailLen must lie between 0 and data.length; otherwise array creation or copying throws.
        ret[0] = new byte[data.length - tailLen];
        ret[1] = new byte[tailLen];
        System.arraycopy(data, 0, ret[0], 0, ret[0].length);
        System.arraycopy(data, ret[0].length, ret[1], 0, tailLen);
        return ret;
    }

    /**
     * 从 offset 处读 4 字节小端整数(本地库返回的状态码)
     */
    public static int getFirstIntFromByteArray(byte[] data, int offset) {
        // The least significant byte comes first: 01 00 00 00 gives 1, and FF FF FF FF gives -1.
        // offset+3 must be inside the array.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }
}
