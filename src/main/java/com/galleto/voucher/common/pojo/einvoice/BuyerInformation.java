/*
 * Holds the buyer's identity, contact, bank and handling details as strings bound by JAXB through
 * its fields; an element absent from the XML leaves its field null.
 */
package com.galleto.voucher.common.pojo.einvoice;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class BuyerInformation {

    private String BuyerIdNum;

    private String BuyerName;

    private String BuyerAddr;

    private String BuyerTelNum;

    private String BuyerBankName;

    private String BuyerBankAccNum;

    private String BuyerHandlingName;
}
