/*
 * Root of the invoice XML; JAXB maps the EInvoice element here and fills the header and data parts
 * from nested elements.
 */
package com.galleto.voucher.common.pojo.einvoice;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "EInvoice")
@XmlAccessorType(XmlAccessType.FIELD)
public class EInvoice {


    private Header Header;


    private EInvoiceData EInvoiceData;
}
