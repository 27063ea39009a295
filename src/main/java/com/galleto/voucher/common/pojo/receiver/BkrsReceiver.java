/*
 * Receiver without fields: it reports the bkrs type and ignores the JSON, and the Lombok equals
 * makes any two instances equal.
 */
package com.galleto.voucher.common.pojo.receiver;

import com.alibaba.fastjson.JSONObject;
import com.galleto.voucher.common.enums.VoucherTypeEnum;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class BkrsReceiver implements IReceiver {

    @Override
    public VoucherTypeEnum getVoucherType() {
        return VoucherTypeEnum.bkrs;
    }

    @Override
    public void filledRequired(JSONObject jo) {

    }
}
