package com.galleto.voucher.api;

import api.VoucherFileInfo;

import com.galleto.voucher.common.pojo.accounting.AccountingEntityInformation;
import com.galleto.voucher.common.pojo.receiver.IReceiver;

/**
 * 电子凭证服务
 */
public interface ElectronicVoucherService {

    /**
     * 验签，失败时抛出异常
     */
    void verify(String filePath);

    /**
     * 从凭证文件中提取xbrl
     */
    VoucherFileInfo extractXBRL(String filePath);

    /**
     * 由开具端xbrl生成接收端xbrl
     */
    VoucherFileInfo generateXBRL(VoucherFileInfo issuerVoucherFileInfo, IReceiver receiver,
                                 AccountingEntityInformation accountingEntityInformation);

    /**
     * 由凭证文件生成接收端xbrl
     */
    VoucherFileInfo generateXBRL(String filePath, IReceiver receiver,
                                 AccountingEntityInformation accountingEntityInformation);

    /**
     * 是否全电发票
     */
    boolean isAei(String filePath);
}
