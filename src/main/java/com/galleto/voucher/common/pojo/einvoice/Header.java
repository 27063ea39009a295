/*
 * Holds invoice identification and version strings plus two nested label objects; JAXB fills them
 * through field access, leaving any missing element null.
 */
package com.galleto.voucher.common.pojo.einvoice;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@Data
@XmlAccessorType(XmlAccessType.FIELD)
public class Header {

    private String EIid;

    private String EInvoiceTag;

    private String Version;

    private InherentLabel InherentLabel;

    private UndefinedLabel UndefinedLabel;
}
