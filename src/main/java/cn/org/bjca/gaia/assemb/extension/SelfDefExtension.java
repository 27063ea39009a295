/*
 * Holds a custom extension as an OID, a criticality flag, a text value and a label naming how that
 * text is encoded, and converts between this text form and DER bytes. The byte-array constructor
 * reads the first byte as the ASN.1 tag, picks the label and turns the decoded value into text,
 * falling back to Base64 of the raw bytes for any unknown tag. encode() goes the other way,
 * rebuilding the typed ASN.1 object from the text and returning its DER encoding. The string
 * setters reject null or empty input, and encode() fails until an encode type has been set.
 */
package cn.org.bjca.gaia.assemb.extension;

import cn.org.bjca.gaia.asn1.ASN1Boolean;
import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1Primitive;
import cn.org.bjca.gaia.asn1.DERIA5String;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERPrintableString;
import cn.org.bjca.gaia.asn1.DERUTF8String;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.util.encoders.Base64;
import cn.org.bjca.gaia.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

public class SelfDefExtension implements Extension
{
    /**
     * These labels are the only types encode() accepts, but the constructor and encode() compare
     * against matching literals rather than these constants, so a label changed here must be
     * changed in both places.
     */
    public static final String PRINTABLESTRING = "Printable String";
    public static final String UTF8STRING = "UTF-8 String";
    public static final String USERDEFINED = "User Defined";
    public static final String INTEGER = "Integer";
    public static final String BOOLEAN = "Boolean";
    public static final String IA5STRING = "IA5 String";
    /**
     * Null until set by setEncodeType or the byte-array constructor; encode() throws while it
     * stays null.
     */
    private String encodeType = null;
    /**
     * Text form of the value: "true" or "false", a decimal integer, the string itself, or Base64
     * of raw bytes for the User Defined type.
     */
    private String extensionValue = null;
    private String OID = null;
    private boolean critical = false;

    /**
     * Leaves type, OID and value null, so the setters must be called before encode().
     */
    public SelfDefExtension() {
        this.critical = false;
    }

    /**
     * extValue must be a complete DER encoding whose first byte is its tag; a null or empty array
     * fails on that first read and, like every other failure here, is rethrown as PkiException.
     */
    public SelfDefExtension(String extensionOID, byte[] extValue) throws PkiException {
        this.critical = false;
        this.OID = extensionOID;
        ASN1Primitive derObj = null;
        try {
            // the first byte is the DER tag of the encoded value
            switch (extValue[0]) {
                case 1: {
                    this.encodeType = "Boolean";
                    // Parses the whole array; if the bytes do not form a BOOLEAN, parsing or the
                    // cast fails and is wrapped below.
                    derObj = byteToDERObject(extValue);
                    if (((ASN1Boolean)derObj).isTrue()) {
                        this.extensionValue = "true";
                        break;
                    }
                    this.extensionValue = "false";
                    break;
                }
                case 2: {
                    this.encodeType = "Integer";
                    derObj = byteToDERObject(extValue);
                    // For example the bytes 02 01 05 decode to the integer 5 and are stored as
                    // "5".
                    this.extensionValue = ((ASN1Integer)derObj).getValue().toString();
                    break;
                }
                case 12: {
                    this.encodeType = "UTF-8 String";
                    derObj = byteToDERObject(extValue);
                    this.extensionValue = ((DERUTF8String)derObj).getString();
                    break;
                }
                case 19: {
                    this.encodeType = "Printable String";
                    derObj = byteToDERObject(extValue);
                    this.extensionValue = ((DERPrintableString)derObj).getString();
                    break;
                }
                case 22: {
                    this.encodeType = "IA5 String";
                    derObj = byteToDERObject(extValue);
                    this.extensionValue = ((DERIA5String)derObj).getString();
                    break;
                }
                // Any other tag keeps the complete input, tag byte included, so encode() can
                // return it unchanged; for example the bytes 04 00 are stored as "BAA=".
                default: {
                    this.encodeType = "User Defined";
                    // getOctets hands back the bytes passed in, so the Base64 text is of extValue
                    // itself.
                    derObj = new DEROctetString(extValue);
                    final byte[] octets = ((DEROctetString)derObj).getOctets();
                    this.extensionValue = new String(Base64.encode(octets));
                    break;
                }
            }
        }
        catch (Exception e) {
            // Parse errors, failed casts and index errors all land here and keep the original
            // exception as cause.
            throw new PkiException("11020027", "\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u5931\u8d25", e);
        }
    }

    public void setEncodeType(final String encodeType) throws PkiException {
        if (encodeType == null || encodeType.equals("")) {
            throw new PkiException("11020025", "\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u5931\u8d25,\u7f16\u7801\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
        }
        this.encodeType = encodeType;
    }

    public String getEncodeType() {
        return this.encodeType;
    }

    public void setOID(final String OID) throws PkiException {
        if (OID == null || OID.equals("")) {
            throw new PkiException("11020014", "\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u5931\u8d25\uff0c\u6269\u5c55\u57dfOID\u4e0d\u80fd\u4e3a\u7a7a");
        }
        this.OID = OID;
    }

    public String getOID() {
        return this.OID;
    }

    public void setCritical(final boolean critical) {
        this.critical = critical;
    }

    public boolean getCritical() {
        return this.critical;
    }

    public void setExtensionValue(final String extensionValue) throws PkiException {
        if (extensionValue == null || extensionValue.equals("")) {
            throw new PkiException("11020026", "\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u5931\u8d25,\u6269\u5c55\u57df\u503c\u4e0d\u80fd\u4e3a\u7a7a");
        }
        this.extensionValue = extensionValue;
    }

    public String getExtensionValue() {
        return this.extensionValue;
    }

    /**
     * Returns the DER encoding of the typed value itself, not wrapped in an OCTET STRING: each
     * branch lets DEROctetString encode the object and then takes back its contents. For example
     * type "Integer" with value "5" yields 02 01 05, the same bytes the constructor accepts, so
     * the two round-trip.
     */
    public byte[] encode() throws PkiException {
        if (this.encodeType == null) {
            throw new PkiException("11020001", "\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u7f16\u7801\u7c7b\u578b\u4e3a\u7a7a");
        }
        byte[] value = null;
        try {
            if (this.encodeType.equals("Boolean")) {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // null included, encodes as false.
                final ASN1Boolean derBoolean = new ASN1Boolean(Boolean.valueOf(this.extensionValue));
                final DEROctetString octetValue = new DEROctetString(derBoolean.toASN1Primitive());
                value = octetValue.getOctets();
            }
            else if (this.encodeType.equals("IA5 String")) {
                final DERIA5String ia5String = new DERIA5String(this.extensionValue);
                final DEROctetString octetValue = new DEROctetString(ia5String.toASN1Primitive());
                value = octetValue.getOctets();
            }
            else if (this.encodeType.equals("Integer")) {
                // Text that is not a decimal integer, such as "abc", makes BigInteger throw
                // NumberFormatException, which is not an IOException and so reaches the caller
                // without being wrapped.
                final ASN1Integer derInteger = new ASN1Integer(new BigInteger(this.extensionValue));
                final DEROctetString octetValue = new DEROctetString(derInteger.toASN1Primitive());
                value = octetValue.getOctets();
            }
            else if (this.encodeType.equals("Printable String")) {
                final DERPrintableString derPrintString = new DERPrintableString(this.extensionValue);
                final DEROctetString octetValue = new DEROctetString(derPrintString.toASN1Primitive());
                value = octetValue.getOctets();
            }
            else if (this.encodeType.equals("User Defined")) {
                // User Defined text is Base64 decoded and returned as is, with no ASN.1 wrapping,
                // matching what the constructor stores for unknown tags.
                final DEROctetString octetValue = new DEROctetString(Base64.decode(this.extensionValue));
                value = octetValue.getOctets();
            }
            else {
                // UTF-8 String is the last accepted label; any other label is rejected here.
                if (!this.encodeType.equals("UTF-8 String")) {
                    throw new PkiException("11020002", "\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u7f16\u7801\u7c7b\u578b\u4e0d\u652f\u6301");
                }
                final DERUTF8String derUTF8String = new DERUTF8String(this.extensionValue);
                final DEROctetString octetValue = new DEROctetString(derUTF8String.toASN1Primitive());
                value = octetValue.getOctets();
            }
        }
        catch (IOException e) {
            // Encoding failures are reported without the underlying exception attached.
            throw new PkiException("11020027", "\u6784\u9020\u81ea\u5b9a\u4e49\u6269\u5c55\u57df\u5931\u8d25");
        }
        return value;
    }

    /**
     * Reads only the first DER object from data, so bytes after it are ignored; returns null for
     * null input, which cannot arrive from the constructor because it has already read data[0].
     */
    private ASN1Primitive byteToDERObject(final byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        final ByteArrayInputStream bis = new ByteArrayInputStream(data);
        final ASN1InputStream derIns = new ASN1InputStream(bis);
        try {
            return derIns.readObject();
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
