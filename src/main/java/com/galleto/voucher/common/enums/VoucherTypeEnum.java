/*
 * Lists voucher types, most paired as issuer and receiver, and derives a shared prefix from each
 * constant's name by cutting it at its last underscore.
 */
package com.galleto.voucher.common.enums;

public enum VoucherTypeEnum {
    inv_ord_issuer,	                inv_ord_receiver,
    inv_spcl_issuer,	            inv_spcl_receiver,
    inv_tlf_issuer,	                inv_tlf_receiver,
    ntrev_gpm_issuer,               ntrev_gpm_receiver,
    rai_issuer,	                    rai_receiver,
    atr_issuer,	                    atr_receiver,
    bker_issuer,	                bker_receiver,
    bkrs,
    czei,
    ;

    public static void main(String[] args) {
        System.out.println(VoucherTypeEnum.bkrs);
        System.out.println("bkrs".equals(bkrs.name()));

    }

    /**
     * 名称中最后一个下划线之前的部分
     */
    public String prefix(){
        // For inv_ord_issuer the last underscore is at index 7, giving "inv_ord"; bkrs and czei
        // contain no underscore, so lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return this.name().substring(0,this.name().lastIndexOf("_"));
    }
}
