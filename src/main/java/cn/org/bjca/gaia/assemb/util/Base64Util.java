/*
 * Checks and normalises Base64 text held as bytes: isBase64Encode tests the characters and
 * convertBase64 strips whitespace so the remainder can be decoded.
 */
package cn.org.bjca.gaia.assemb.util;

public class Base64Util {

    /**
     * 数据是否为 Base64 编码(只含 Base64 字符与换行、空白)
     */
    public static boolean isBase64Encode(byte[] data) {
        // Null or empty input counts as not Base64.
        if (data == null || data.length == 0) {
            return false;
        }
        // Only the character set is checked, not length or padding position, so "==A" passes.
        for (byte b : data) {
            boolean ok = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/' || b == '=' || b == '\r' || b == '\n' || b == ' ' || b == '\t';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * 去掉 Base64 数据中的换行与空白
     */
    public static byte[] convertBase64(byte[] data) {
        // Every non-whitespace byte passes through unchanged. A null array fails on data.length.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length);
        for (byte b : data) {
            if (b != '\r' && b != '\n' && b != ' ' && b != '\t') {
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
