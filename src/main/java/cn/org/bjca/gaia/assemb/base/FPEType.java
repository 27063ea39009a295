/*
 * Format-preserving encryption alphabets, each with its size: 10 digits, 52 letters, 62 both.
 */
package cn.org.bjca.gaia.assemb.base;

/**
 * 保留格式加密的数据类型；getType() 为字符集的基数，传给本地库的 tweakRadix
 */
public enum FPEType {
    NUMBER(10), LETTER(52), NUMBER_LETTER(62);

    private final int type;

    FPEType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
