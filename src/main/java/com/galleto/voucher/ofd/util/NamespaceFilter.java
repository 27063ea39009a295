/*
 * SAX filter that gives every start and end element the OFD 2016 namespace URI before passing it
 * on, so elements bind to classes declared in that namespace whatever URI the input used.
 */
package com.galleto.voucher.ofd.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

public class NamespaceFilter extends XMLFilterImpl {
    private static final String NAMESPACE = "http://www.ofdspec.org/2016";

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(NAMESPACE, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Attributes pass through unchanged; only the element URI is replaced.
        super.startElement(NAMESPACE, localName, qName, atts);
    }
}
