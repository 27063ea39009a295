/*
 * Groups the seller, buyer and summary sections of an invoice body; each stays null when its
 * element is missing from the XML.
 */
package com.galleto.voucher.common.pojo.einvoice;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class EInvoiceData {

    private SellerInformation SellerInformation;

    private BuyerInformation BuyerInformation;

    private BasicInformation BasicInformation;
}
