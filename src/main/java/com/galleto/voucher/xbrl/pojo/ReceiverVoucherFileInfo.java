package com.galleto.voucher.xbrl.pojo;

import api.VoucherFileInfo;

/**
 * 电子凭证文件信息
 */
public class ReceiverVoucherFileInfo extends VoucherFileInfo {

}
