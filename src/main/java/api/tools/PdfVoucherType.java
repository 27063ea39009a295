package api.tools;

/**
 * pdf的票据类型
 */
public enum PdfVoucherType {
    /**
     * 非税收入票据（附带xbrl）
     */
    NO_TAX_INCOME,
    /**
     * 数电票
     */
    DIGITAL_INVOICE,
    /**
     * 财政电子票据（附带主xml）
     */
    CZ_EI,
}
