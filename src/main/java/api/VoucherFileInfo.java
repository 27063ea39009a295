package api;

import lombok.Data;

/**
 * 电子凭证文件信息：凭证类型与抽取出的xbrl文件路径
 */
@Data
public class VoucherFileInfo {

    /**
     * 凭证类型，如 inv_ord_issuer
     */
    private String voucherType;

    /**
     * xbrl文件路径
     */
    private String xbrlFilePath;
}
