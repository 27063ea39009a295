/*
 * Contract for receivers: report a voucher type, then fill required fields from JSON.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;

public interface IReceiver {
    VoucherTypeEnum getVoucherType();

    void filledRequired(JSONObject jo);
}
