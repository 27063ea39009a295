/*
 * Pulls pieces out of a DER-encoded PKCS#7 SignedData blob by walking the parsed tree at fixed
 * positions. It takes the signed-data sequence under element 1, reads its element 4 as the signer
 * set, and uses only the first signer. getAttributeSignValueAndCert gathers certificates,
 * signature, signed attributes, digest, content and an unsigned attribute into one array.
 * getAttrsFromP7 parses the re-encoded signed attributes from that array, and getUnauthAttrs
 * returns the signer's trailing [1] block. Many structural mismatches return null, while an
 * element of an unexpected type raises ClassCastException.
 */
package xjyb.org.bjca.util;

import java.io.ByteArrayInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.bouncycastle.asn1.cms.CMSAttributes;

import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.DERConstructedSequence;
import xjyb.org.bjca.asn1.DERConstructedSet;
import xjyb.org.bjca.asn1.DERInputStream;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERTaggedObject;
import xjyb.org.bjca.asn1.DERUTCTime;
import xjyb.org.bjca.util.encoders.Base64;

public class GetP7InfoUtil {

	/**
	 * Returns the inner sequence of the first signer's last element when that element carries
	 * context tag 1 (unauthenticated attributes in CMS); any other last element gives null.
	 */
	public static DERConstructedSequence getUnauthAttrs(byte[] byteseal) throws Exception {
		DERInputStream derInputStream = new DERInputStream(new ByteArrayInputStream(byteseal));
		if (null == derInputStream) {
			return null;
		}
		DERConstructedSequence signedData = (DERConstructedSequence) derInputStream.readObject();
		if (null == signedData) {
			return null;
		}
		DERTaggedObject derTaggedObject = (DERTaggedObject) signedData.getObjectAt(1);
		if (null == derTaggedObject) {
			return null;
		}
		DERConstructedSequence sequence = (DERConstructedSequence) derTaggedObject.getObject();
		if (null == sequence) {
			return null;
		}
		DERConstructedSet derSet = (DERConstructedSet) sequence.getObjectAt(4);
		if(null == derSet){
			return null;
		}
		DERConstructedSequence signerinfo = (DERConstructedSequence)derSet.getObjectAt(0);
		if(signerinfo == null){
			return null;
		}
		DERTaggedObject tempDerTaggedObject = null;
		Object object = signerinfo.getObjectAt(signerinfo.size() - 1);
		if(object instanceof DERTaggedObject){
			tempDerTaggedObject = (DERTaggedObject)object;
		}else{
			return null;
		}
		if(tempDerTaggedObject.getTagNo() == 1){
			DERConstructedSequence tmpObject = (DERConstructedSequence)tempDerTaggedObject.getObject();
			return tmpObject;
		}else{
			return null;
		}
	}
	
	/**
	 * The result holds content type OID, signing time and Base64 message digest, parsed from slot
	 * 2 of getAttributeSignValueAndCert. Any attribute not found stays null, and all three stay
	 * null when slot 2 is missing.
	 */
	public static String[] getAttrsFromP7(byte[] p7sign) throws Exception {
		String[] attrs = new String[3];
		byte[][] sealFileByte = getAttributeSignValueAndCert(p7sign);
		if(sealFileByte == null || sealFileByte.length < 3 || sealFileByte[2] == null){
			return attrs;
		}
		ByteArrayInputStream bs = new ByteArrayInputStream(sealFileByte[2]);
		if (bs == null) {
			throw new Exception("construct ByteArrayInputStream is null");
        }

        DERInputStream derInputStream = new DERInputStream(bs);
        if (derInputStream == null) {
            throw new Exception("construct DERInputStream is null");
        }
        DERConstructedSet derSet = (DERConstructedSet) derInputStream.readObject();
        if (derSet == null) {
            throw new Exception("get DERConstructedSet is null");
        }
        
        for (int i = 0; i < derSet.getSize(); i++) {
			DERConstructedSequence derSequence = (DERConstructedSequence) derSet.getObjectAt(i);
			DERObjectIdentifier derObjectIdentifier = (DERObjectIdentifier) derSequence.getObjectAt(0);
			if (derSequence!=null) {
				DERConstructedSet setCt = (DERConstructedSet)derSequence.getObjectAt(1);
				if(CMSAttributes.contentType.getId().equals(derObjectIdentifier.getId())){
					DERObjectIdentifier resultCT = (DERObjectIdentifier)setCt.getObjectAt(0);
					attrs[0] = resultCT.toString();
				}else if(CMSAttributes.signingTime.getId().equals(derObjectIdentifier.getId())){
					DERUTCTime resultDT = (DERUTCTime)setCt.getObjectAt(0);
					// SimpleDateFormat uses the JVM's default time zone, so the same UTC time can
					// yield different strings on different machines.
					DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					attrs[1] = format.format(resultDT.getDate());
				}else if(CMSAttributes.messageDigest.getId().equals(derObjectIdentifier.getId())){
					DEROctetString md = (DEROctetString)setCt.getObjectAt(0);
			        attrs[2] = Base64.encode_str(md.getOctets());
				}
			}
		}
        
		return attrs;
	}
	
	/**
	 * Result slots are 0 encoded certificates, 1 signature value, 2 signed attributes re-encoded
	 * as a DER SET, 3 message digest, 4 content octets, 5 encoded first value of the unsigned
	 * attribute; absent parts leave their slot null.
	 */
	public static byte[][] getAttributeSignValueAndCert(byte[] byteseal) throws Exception {
		byte[][] rets = new byte[6][];
		DERInputStream derInputStream = new DERInputStream(new ByteArrayInputStream(byteseal));
		if (null == derInputStream) {
			return null;
		}
		DERConstructedSequence signedData = (DERConstructedSequence) derInputStream.readObject();
		if (null == signedData) {
			return null;
		}
		DERTaggedObject derTaggedObject = (DERTaggedObject) signedData.getObjectAt(1);
		if (null == derTaggedObject) {
			return null;
		}
		DERConstructedSequence sequence = (DERConstructedSequence) derTaggedObject.getObject();
		if (null == sequence) {
			return null;
		}

		// Content is read only when contentInfo has its second element, meaning the data is
		// attached to the signature.
		DERConstructedSequence contentInfo = (DERConstructedSequence)sequence.getObjectAt(2);
		if(contentInfo != null){
			if(contentInfo.size() >= 2){
				DERTaggedObject contextDerTaggedObject = (DERTaggedObject)contentInfo.getObjectAt(1);
				DEROctetString derOctetString = (DEROctetString)contextDerTaggedObject.getObject();
				rets[4] = derOctetString.getOctets();
			}
		}

		// This layout assumes certificates are present and no CRLs follow, so that the signer set
		// sits at index 4.
		DERTaggedObject derTaggedObject_cert = (DERTaggedObject) sequence.getObjectAt(3);
		DERConstructedSequence dercertificates = (DERConstructedSequence)derTaggedObject_cert.getObject();
		rets[0] = dercertificates.getEncoded();

		DERConstructedSet derSet = (DERConstructedSet) sequence.getObjectAt(4);
		if(null == derSet){
			return null;
		}
		DERConstructedSequence signerinfo = (DERConstructedSequence)derSet.getObjectAt(0);
		if(signerinfo == null){
			return null;
		}

		// The signature octets sit at index 5 when signed attributes are present and at index 4
		// when they are not, so both positions are tried.
		if(signerinfo.size() >= 6){
			DEROctetString value = null;
			Object object = signerinfo.getObjectAt(5);
			if(object instanceof DEROctetString){
				value = (DEROctetString)object;
			}else{
				object = signerinfo.getObjectAt(4);
				if(object instanceof DEROctetString){
					value = (DEROctetString)object;
				}
			}
			if(value == null){
				return null;
			}
			rets[1] = value.getOctets();
		}else{
			rets[1] = null;
		}
		Object object = signerinfo.getObjectAt(3);
		if(object instanceof DERTaggedObject){
			DERTaggedObject derSequence = (DERTaggedObject)object;
			DERConstructedSequence derSequence2 = (DERConstructedSequence) derSequence.getObject();
			
			if(derSequence2!=null){
				
				// Attributes are collected into a vector and re-encoded as a SET, because CMS
				// signatures cover that SET encoding rather than the [0] implicit form stored in
				// the signer info.
				ASN1EncodableVector ASN1vc = new ASN1EncodableVector();
				for(int i = 0;i < derSequence2.size();i++)
				{
					ASN1vc.add(derSequence2.getObjectAt(i));
					DERConstructedSequence derSequence3 = (DERConstructedSequence) derSequence2.getObjectAt(i);
					DERObjectIdentifier dev = (DERObjectIdentifier) derSequence3.getObjectAt(0);
					if(xjyb.org.bjca.asn1.cms.CMSAttributes.messageDigest.getId().equals(dev.getId()))
					{
						DERConstructedSet messageDigest = (DERConstructedSet)derSequence3.getObjectAt(1);
						DEROctetString octetDigest = (DEROctetString)messageDigest.getObjectAt(0);
						rets[3] = octetDigest.getOctets();
					}
				}
				DERSet setSeq = new DERSet(ASN1vc, false);
				rets[2] = setSeq.getDEREncoded();	
			
				
				// With exactly two attributes, slot 3 is taken from the second attribute's first
				// value whatever its OID, replacing any digest found in the loop.
				if(derSequence2.size() <= 2){
					if(derSequence2.size() == 2){
						DERConstructedSequence derSequence3 = (DERConstructedSequence) derSequence2.getObjectAt(1);
						DERConstructedSet set = (DERConstructedSet)derSequence3.getObjectAt(1);
						DEROctetString octet = (DEROctetString)set.getObjectAt(0);
						rets[3] = octet.getOctets();
					}
				}
			}
		}else if(object instanceof DERConstructedSet){
			DERConstructedSet derSequence = (DERConstructedSet)object;
			rets[2] = derSequence.getEncoded();
			
			DERConstructedSequence derSequence2 = (DERConstructedSequence)derSequence.getObjectAt(2);
			if(derSequence2 != null){
				DERConstructedSet set = (DERConstructedSet)derSequence2.getObjectAt(1);
				DEROctetString octet = (DEROctetString)set.getObjectAt(0);
				rets[3] = octet.getOctets();
			}
		}
		
		// The seventh signer element is read as one attribute sequence (OID, value set), and slot
		// 5 holds the encoding of that set's first value.
		if(signerinfo.size() >= 7){
			DERTaggedObject dt = (DERTaggedObject)signerinfo.getObjectAt(6);
			if(dt == null){
				return null;
			}
			DERConstructedSequence unauthenticatedAttributeSequence= (DERConstructedSequence)dt.getObject();
			DERConstructedSet timeStampSet = (DERConstructedSet)unauthenticatedAttributeSequence.getObjectAt(1);
			DERConstructedSequence timeStampConstructedSequence = (DERConstructedSequence)timeStampSet.getObjectAt(0);
			rets[5] = timeStampConstructedSequence.getEncoded();
		}

		return rets;
	}
}
