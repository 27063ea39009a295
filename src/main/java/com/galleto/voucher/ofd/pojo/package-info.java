/**
 * JAXB models of the OFD package files; their elements are in the OFD namespace.
 */
@XmlSchema(namespace = "http://www.ofdspec.org/2016", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galleto.voucher.ofd.pojo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
