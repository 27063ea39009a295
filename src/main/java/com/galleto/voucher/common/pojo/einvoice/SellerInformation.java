/*
 * Carries the seller's identity, contact and bank details for an electronic invoice as plain
 * strings, with no validation or formatting. JAXB binds the six fields directly as child elements
 * named after the fields. The explicit getters and setters take the place of the ones Lombok would
 * generate and are used by Java code only.
 */
package com.galleto.voucher.common.pojo.einvoice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import lombok.Data;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class SellerInformation {
    /**
     * Values are stored exactly as given; a null field produces no element when marshalled.
     */
    private String SellerIdNum; //SellerIdNum 销售方纳税人识别号
    private String SellerName;  //销售方名称
    private String SellerAddr;  //销售方地址
    private String SellerTelNum;    //销售方电话
    private String SellerBankName;  //销售方开户银行名称
    private String SellerBankAccNum;    //销售方银行账号

    public String getSellerIdNum() {
        return SellerIdNum;
    }

    public String getSellerName() {
        return SellerName;
    }

    public String getSellerAddr() {
        return SellerAddr;
    }

    public String getSellerTelNum() {
        return SellerTelNum;
    }

    public String getSellerBankName() {
        return SellerBankName;
    }

    public String getSellerBankAccNum() {
        return SellerBankAccNum;
    }

    public void setSellerIdNum(String SellerIdNum) {
        this.SellerIdNum = SellerIdNum;
    }

    public void setSellerName(String SellerName) {
        this.SellerName = SellerName;
    }

    public void setSellerAddr(String SellerAddr) {
        this.SellerAddr = SellerAddr;
    }

    public void setSellerTelNum(String SellerTelNum) {
        this.SellerTelNum = SellerTelNum;
    }

    public void setSellerBankName(String SellerBankName) {
        this.SellerBankName = SellerBankName;
    }

    public void setSellerBankAccNum(String SellerBankAccNum) {
        this.SellerBankAccNum = SellerBankAccNum;
    }
}
