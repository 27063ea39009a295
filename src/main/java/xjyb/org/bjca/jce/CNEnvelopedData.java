/*
 * Builds and opens SM2/SM4 digital envelopes for a single recipient certificate, in a PKCS#7-style
 * DER layout. The encrypt overloads draw or take a 16-byte content key and wrap it for the
 * certificate with WrapCard.sm2Encrypt. They encrypt the data with SM4 and nest a version, a
 * one-entry recipient set and an encrypted-content sequence under an explicit [0] tag that follows
 * a type OID. The decrypt overloads parse with the shared FastPkcs7 instance, match the first
 * recipient's serial number to the given certificate, unwrap the key with sm2Decrypt and call
 * sm4Decrypt. A mode of 2 switches the stored IV on for both sides, one overload emits only a DER
 * header so ciphertext can be streamed after it, and static helpers format hex, compare DNs and
 * read the recipient serial number.
 */
package xjyb.org.bjca.jce;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.DERConstructedSequence;
import xjyb.org.bjca.asn1.DERConstructedSet;
import xjyb.org.bjca.asn1.DERInputStream;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DEROctetString_;
import xjyb.org.bjca.asn1.DEROutputStream;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERTaggedObject;
import xjyb.org.bjca.asn1.pkcs.PKCSObjectIdentifiers;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.jce.exception.AlgorithmNotFoundException;
import xjyb.org.bjca.jce.exception.CertificateNotMatchException;
import xjyb.org.bjca.jce.exception.DecryptDataException;
import xjyb.org.bjca.jce.exception.DecryptKeyException;
import xjyb.org.bjca.jce.exception.EncryptAlgException;
import xjyb.org.bjca.jce.exception.EncryptDataException;
import xjyb.org.bjca.jce.exception.EncryptKeyException;
import xjyb.org.bjca.jce.exception.WriteEnvDataException;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.fastparser.EncryptedContentInfo;
import xjyb.org.bjca.jce.fastparser.EnvelopedData;
import xjyb.org.bjca.jce.fastparser.FastPkcs7;
import xjyb.org.bjca.jce.fastparser.IssuerAndSerialNumber;
import xjyb.org.bjca.jce.fastparser.Item;
import xjyb.org.bjca.jce.fastparser.RecipientInfo;
import xjyb.org.bjca.sm4soft.crypto.ParameterException;
import xjyb.org.bjca.sm4soft.crypto.SM4Crypto;
import xjyb.org.bjca.util.encoders.Base64;
import xjyb.org.bjca.util.encoders.Hex;

public class CNEnvelopedData implements PKCSObjectIdentifiers {
	public static SecretKey key;
	public static final int TRIPLE_DES_CBC = 0x01;
	public static final int DES_CBC = 0x02;
	public static final int RC2_CBC = 0x03;
	static final int MD5 = 1;
	static final int MD2 = 2;
	static final int SHA1 = 3;
	static final int RSA = 4;
	static final int DSA = 5;
	static final int SHA224 = 6;
	static final int SHA256 = 7;
	static final int SHA384 = 8;
	static final int SHA512 = 9;
	static final int RC4 = 10;
	static final int DES = 11;
	static final int DESEDE = 12;
	static final int RC2 = 13;
	static final int AES = 14;
	
	public static final int IV_LENGTH=8;
	/**
	 * Size of the IV buffer that decrypt fills from the content-encryption parameters; the encrypt
	 * overloads draw their random IVs at this same 16 bytes literally.
	 */
	public static final int IV_LENGTH_SM4 = 16;
	
	static final String ID_SHA1 = "1.3.14.3.2.26";
	static final String ID_RSA = "1.2.840.113549.1.1.1";
	static final String ID_DSA = "1.2.840.10040.4.1";
	static final String ID_SHA256 = "2.16.840.1.101.3.4.2.1";
	static final String ID_SHA384 = "2.16.840.1.101.3.4.2.2";
	static final String ID_SHA512 = "2.16.840.1.101.3.4.2.3";
	static final String ID_DES = "1.3.14.3.2.7";
	static final String ID_DESEDE = "1.2.840.113549.3.7";
	
	byte[] bsPKCS7 = null;
	/**
	 * Parser shared by every decrypt call on this instance; pkcs7Data refills it each time, so the
	 * Item offsets read afterwards index the buffer passed to that latest call.
	 */
	FastPkcs7 fxPKCS7 = null;
	
	public CNEnvelopedData()
	{
		fxPKCS7 = new FastPkcs7();
	}
	
	/**
	 * Opens an envelope whose IV is always taken from the algorithm parameters, so it matches the
	 * two-argument encrypt and the key/IV overloads that store an IV. The work runs as parse,
	 * recipient check, SM2 key unwrap, then SM4 content decrypt, and each stage has its own
	 * exception type.
	 */
	public byte[] decrypt(byte[] envelopeddata, byte[] privateKey,
			X509CertificateStructure cert) throws SecurityException,
			CertificateNotMatchException, DecryptKeyException,
			DecryptDataException,IOException {	
		
		 // A false return from the parser ends the call before any field is touched;
		 // getEnvelopedData is only meaningful after a successful pkcs7Data.
		 if (!fxPKCS7.pkcs7Data(envelopeddata)) {
		 throw (new SecurityException("can't decode PKCS7EnvlopedData object"));
		 }		 
		 
		EnvelopedData ed = fxPKCS7.getEnvelopedData();
		if (ed == null) {
			throw (new SecurityException(
					"Not a valid PKCS#7 envloped-data object - wrong header" + fxPKCS7.getContentType()));
		}
		// Only entry 0 of the recipient list is examined; an envelope with no RecipientInfo makes
		// get(0) throw IndexOutOfBoundsException rather than a checked exception.
		ArrayList riList = ed.getVRecipientInfo();
		// Get first recipient info
		RecipientInfo ri = (RecipientInfo) riList.get(0);
		Item item = ri.getIssuerAndSerialNumber();		
		// Items hold offsets into envelopeddata, so sub-structures are located by passing the same
		// original buffer together with the item.
		IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(envelopeddata,item);
		item = iasn.getIssuer();
		byte[] bs = new byte[item.length];
		// getItemDataAndTag returns the tag and length as well as the contents, which
		// ASN1InputStream needs in order to read one complete SEQUENCE.
		bs = DerUtil.getItemDataAndTag(envelopeddata,item);
		ASN1InputStream in = new ASN1InputStream(bs);
		String issuer = "";
		// A failure while decoding the issuer name is printed and swallowed, leaving issuer as an
		// empty string; decryption goes on regardless.
		try{
			DERObject obj = in.readObject();
			ASN1Sequence seq = ASN1Sequence.getInstance(obj);
			X509Name name = new X509Name(seq);
							
			issuer = name.toString();
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		String sn = iasn.getSerialNumber().getSerialNumber().toString();
		String certSN = cert.getSerialNumber().toString();
		// The match rests only on the serial numbers' string forms; the issuer name plays no part,
		// so two certificates from different issuers with equal serials both pass.
		if (!certSN.equals(sn)) {
			throw new CertificateNotMatchException(
					"Certificate is not match");
		}
		// The SM2-wrapped content key carried in the recipient entry; it is unwrapped below with
		// the caller's private key.
		byte[] encKey = ri.getEncKey();

		//Encrypt allgorithm and encrypt data
		EncryptedContentInfo eci = ed.getEncryptedContentInfoObject();
		item = eci.getContentEncryptionAlgorithm();
		item = eci.getIvParameter();
		// bs holds the whole encoded parameter, e.g. 04 10 followed by 16 IV bytes, so the copy
		// below starts at offset 2 to skip the tag and one-byte length. An empty bs leaves the IV
		// all zeros.
		bs = DerUtil.getItemDataAndTag(envelopeddata,item);
		
		// A NULL parameter (05 00) means no IV was stored
		byte[] tmpIV = new byte[IV_LENGTH_SM4];
		if(bs.length!=0)
		{
			// The copy runs unless the first two bytes are exactly 05 00. It always reads 16 bytes
			// from offset 2, so a non-NULL parameter shorter than 18 bytes throws
			// ArrayIndexOutOfBoundsException.
			if((bs[0]!=0x05)||(bs[1]!=0x00))
				System.arraycopy(bs, 2, tmpIV, 0, tmpIV.length);
		}
		
		item = eci.getEncryptedContent();
		byte[] encdata = new byte[item.length];
		// Only the content octets are copied out, starting at item.offset, without their tag and
		// length.
		System.arraycopy(envelopeddata, item.offset, encdata, 0, encdata.length);

		byte[] out = null;
		byte[] key=null;
		// Any unwrap failure becomes DecryptKeyException carrying only the original message, not
		// the cause object.
		try {
			WrapCard wCard = new WrapCard();
			
			key = wCard.sm2Decrypt(privateKey, encKey);	

		}
		catch(Exception ex)
		{
			throw new DecryptKeyException(
					ex.getMessage());
		}
		try{
			WrapCard wCard = new WrapCard();
			// 4098 and true go to WrapCard unchanged; the WrapCard-based encrypt overloads pass
			// the same pair to sm4Encrypt.
			out = wCard.sm4Decrypt(4098,true,key,tmpIV,encdata);
		}
		catch(Exception ex)
		{
			throw new DecryptDataException(
					ex.getMessage());
		}
		return out;
	}

	/**
	 * Same flow as the three-argument decrypt, except that mode decides whether an IV is read, so
	 * it pairs with encrypt(plaindata, cert, mode) called with the same mode.
	 */
	public byte[] decrypt(byte[] envelopeddata, byte[] privateKey,
			X509CertificateStructure cert,int mode) throws SecurityException,
			CertificateNotMatchException, DecryptKeyException,
			DecryptDataException,IOException {	
		
		 if (!fxPKCS7.pkcs7Data(envelopeddata)) {
		 throw (new SecurityException("can't decode PKCS7EnvlopedData object"));
		 }	
		 
		 
		EnvelopedData ed = fxPKCS7.getEnvelopedData();
		if (ed == null) {
			throw (new SecurityException(
					"Not a valid PKCS#7 envloped-data object - wrong header"+fxPKCS7.getContentType()));
		}
		ArrayList riList = ed.getVRecipientInfo();
		// Get first recipient info
		RecipientInfo ri = (RecipientInfo) riList.get(0);
		Item item = ri.getIssuerAndSerialNumber();	
		IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(envelopeddata,item);
		item = iasn.getIssuer();
		byte[] bs = new byte[item.length];
		bs = DerUtil.getItemDataAndTag(envelopeddata,item);
		ASN1InputStream in = new ASN1InputStream(bs);
		String issuer = "";
		try{
			DERObject obj = in.readObject();
			ASN1Sequence seq = ASN1Sequence.getInstance(obj);
			X509Name name = new X509Name(seq);
			issuer = name.toString();
			in.close();
		}catch(Exception e){
			e.printStackTrace();
		}

		String sn = iasn.getSerialNumber().getSerialNumber().toString();
		String certSN = cert.getSerialNumber().toString();
		if (!certSN.equals(sn)) {
			throw new CertificateNotMatchException(
					"Certificate is not match");
		}
		byte[] encKey = ri.getEncKey();

		//Encrypt allgorithm and encrypt data
		EncryptedContentInfo eci = ed.getEncryptedContentInfoObject();
		item = eci.getContentEncryptionAlgorithm();
		item = eci.getIvParameter();
		bs = DerUtil.getItemDataAndTag(envelopeddata,item);
		
		byte[] tmpIV = null;
		// For any mode other than 2, tmpIV stays null and is handed to sm4Decrypt as null,
		// whatever the envelope's parameters hold.
		if(mode==2)
		{
			tmpIV = new byte[IV_LENGTH_SM4];
			if(bs.length!=0)
			{
				if((bs[0]!=0x05)||(bs[1]!=0x00))
					System.arraycopy(bs, 2, tmpIV, 0, tmpIV.length);
			}
		}
	
		item = eci.getEncryptedContent();
		byte[] encdata = new byte[item.length];
		System.arraycopy(envelopeddata, item.offset, encdata, 0, encdata.length);

		byte[] out = null;
		byte[] key=null;
		try {
			WrapCard wCard = new WrapCard();
			
			key = wCard.sm2Decrypt(privateKey, encKey);	

		}
		catch(Exception ex)
		{
			throw new DecryptKeyException(
					ex.getMessage());
		}
		try{
			WrapCard wCard = new WrapCard();
			out = wCard.sm4Decrypt(4098,true,key,tmpIV,encdata);
		}
		catch(Exception ex)
		{
			throw new DecryptDataException(
					ex.getMessage());
		}
		return out;
	}

	/**
	 * Writes each byte as 0x plus two lowercase hex digits and a comma, including after the last
	 * byte; {0x0A, 0xFF} gives "0x0a,0xff,". Null or empty input returns null, not "".
	 */
	public static String bytesToHexStringSplit(byte[] src){   
	    StringBuffer stringBuilder = new StringBuffer("");   
	    if (src == null || src.length <= 0) {   
	        return null;   
	    }   
	    for (int i = 0; i < src.length; i++) {  
	    	
	        // Masking with 0xFF turns negative bytes into 0..255 before formatting; without it
	        // (byte)0xFF would print as ffffffff.
	        int v = src[i] & 0xFF;   
	        String hv = Integer.toHexString(v);   
	        stringBuilder.append("0x");
	        // toHexString drops leading zeros, so values below 16 get a 0 inserted, turning 0x0a
	        // from "a" into "0a".
	        if (hv.length() < 2) {   
	            stringBuilder.append(0);   
	        } 
	        stringBuilder.append(hv+",");
	    }   
	    return stringBuilder.toString();  
	}   

	
	/**
	 * Maps "RSA-SHA1" to "RSA" and both "DES" and "T-DES" to "3DES"; any other string, null
	 * included, throws AlgorithmNotFoundException.
	 */
	private String getKeyMethodFromEncryMethod(String str)
			throws AlgorithmNotFoundException{
		if ("RSA-SHA1".equals(str)) {
			return "RSA";
		}else if ("DES".equals(str)) {
			return "3DES";
		}else if ("T-DES".equals(str)) {
			return "3DES";
		}else{
			throw new AlgorithmNotFoundException("此算法无效！");
		}
	}

	/**
	 * Each call draws a fresh random key and IV, so two envelopes of the same data differ. The IV
	 * always travels in the AlgorithmIdentifier parameters, which is where the three-argument
	 * decrypt looks for it.
	 */
	public byte[] encrypt(byte[] plaindata, X509CertificateStructure cert)
			throws EncryptAlgException, EncryptDataException,
			EncryptKeyException, WriteEnvDataException, ParameterException  {
		DERObject version = new DERInteger(0);    
		DERObject recpientver = new DERInteger(0);
		xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber(
				cert.getIssuer(), cert.getSerialNumber());
		AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.301.3"), null);

		SecureRandom rand = new SecureRandom();
		// The 16-byte SM4 content key exists only in memory; its sole copy leaves the method
		// SM2-encrypted to the certificate.
		byte[] keyData = new byte[16];
		rand.nextBytes(keyData);
		
		Cipher c = null;
			
		//1.2.156.10197.1.301.3 SM2算法加密密钥
			
		byte[] encKey = null;	
	
		try {
			WrapCard wCard = new WrapCard();
			// Key-wrap failures are printed and rethrown as EncryptKeyException with an "enc key
			// exception ," prefix.
			encKey = wCard.sm2Encrypt(cert, keyData);	
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new EncryptKeyException(
					"enc key exception ,"+ex.getMessage());
		}

		DEROctetString derEncKey = new DEROctetString(encKey);

		// Element order is version, issuer-and-serial, key algorithm, wrapped key; decrypt reads
		// the serial and wrapped key back by these positions through the fast parser.
		DERConstructedSequence recipientInfo = new DERConstructedSequence();
		recipientInfo.addObject(recpientver);
		recipientInfo.addObject(isAndSN);
		recipientInfo.addObject(derAlgEncKey);
		recipientInfo.addObject(derEncKey);
		// The set holds exactly one recipient, matching decrypt, which only looks at entry 0.
		DERSet recipientInfos = new DERSet(recipientInfo);
		
		DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.1");
		
		//1.2.156.10197.1.104	SM4算法明文加密
		
		byte[] iv = new byte[16];
		SecureRandom ivRandom = new SecureRandom();
		ivRandom.nextBytes(iv);

		// The IV is stored as an OCTET STRING, giving the 04 10 prefix that decrypt skips before
		// copying 16 bytes.
		DERObject sIV = new DEROctetString(iv);

		AlgorithmIdentifier algID = new AlgorithmIdentifier(new DERObjectIdentifier(
                "1.2.156.10197.1.104"), sIV);

		DERObject derParam = (DERObject)algID.getParameters();

		IvParameterSpec param = null;

		if (derParam != null){
            param = new IvParameterSpec(((DEROctetString)derParam).getOctets());
		}

		byte[] encdata = null;
		try{
			WrapCard wCard = new WrapCard();
			// A content-encryption failure also surfaces as EncryptKeyException, told apart from a
			// key failure only by its "enc data exception ," message prefix.
			encdata = wCard.sm4Encrypt(4098,true,keyData,iv,plaindata);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new EncryptKeyException(
					"enc data exception ,"+ex.getMessage());
		}
		

		// The ciphertext goes in through DEROctetString_, a different class from the
		// DEROctetString used for the key and IV; in the header-only overload this slot is written
		// with tag byte 0x80.
		DEROctetString_ encContent = new DEROctetString_(encdata);

		DERConstructedSequence cont = new DERConstructedSequence();
		cont.addObject(contentType);
		cont.addObject(algID);
		cont.addObject(encContent);

		// env holds version, recipient set and encrypted-content sequence, in the order decrypt's
		// parser and getSerialNumFromEnvelopedData index into.
		DERConstructedSequence env = new DERConstructedSequence();
		env.addObject(version);
		env.addObject(recipientInfos);
		env.addObject(cont);
		String envdatatype = "1.2.156.10197.6.1.4.2.3";
		DERConstructedSequence p7 = new DERConstructedSequence();
		p7.addObject(new DERObjectIdentifier(envdatatype));
		// The explicit [0] tag wraps env as the second element of the outer sequence;
		// getSerialNumFromEnvelopedData unwraps it with getObject.
		DERTaggedObject dtCont = new DERTaggedObject(true,0, env);
		p7.addObject(dtCont);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DEROutputStream dout = new DEROutputStream(baos);

		try {
			dout.writeObject(p7);
		} catch (java.io.IOException ex) {
			throw new WriteEnvDataException("write Envelop Data Error!");
		}

		// The complete DER encoding of p7 is returned; closing the byte stream afterwards cannot
		// lose data.
		byte[] bs = baos.toByteArray();

		try {
			baos.close();
		} catch (java.io.IOException ex1) {
		}

		return bs;
	}
	
	/**
	 * Like the two-argument encrypt, but only mode 2 stores a random IV in the algorithm
	 * parameters; other modes omit it and pass a null IV to sm4Encrypt, so decrypt must be called
	 * with the same mode.
	 */
	public byte[] encrypt(byte[] plaindata, X509CertificateStructure cert, int mode)
			throws EncryptAlgException, EncryptDataException,
			EncryptKeyException, WriteEnvDataException, ParameterException {
		DERObject version = new DERInteger(0);    
		DERObject recpientver = new DERInteger(0);
		xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber(
				cert.getIssuer(), cert.getSerialNumber());
		AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.301.3"), null);

		SecureRandom rand = new SecureRandom();
		byte[] keyData = new byte[16];
		rand.nextBytes(keyData);

		Cipher c = null;

		//1.2.156.10197.1.301.3 SM2算法加密密钥
		byte[] encKey = null;	
		try {
			WrapCard wCard = new WrapCard();
			encKey = wCard.sm2Encrypt(cert, keyData);	
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new EncryptKeyException(
					"enc key exception ,"+ex.getMessage());
		}

		DEROctetString derEncKey = new DEROctetString(encKey);

		DERConstructedSequence recipientInfo = new DERConstructedSequence();
		recipientInfo.addObject(recpientver);
		recipientInfo.addObject(isAndSN);
		recipientInfo.addObject(derAlgEncKey);
		recipientInfo.addObject(derEncKey);
		DERSet recipientInfos = new DERSet(recipientInfo);

		DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.1");

		//1.2.156.10197.1.104	sm4算法明文加密
		byte[] iv = null;
		AlgorithmIdentifier algID =null;
		// The IV's presence in the output depends on this branch alone; the decrypt mode overload
		// makes the same mode==2 test when deciding to read it.
		if(mode==2)
		{
			iv = new byte[16];
			SecureRandom ivRandom = new SecureRandom();
			ivRandom.nextBytes(iv);
			DERObject sIV = new DEROctetString(iv);
			algID = new AlgorithmIdentifier(new DERObjectIdentifier(
	                "1.2.156.10197.1.104"), sIV);
		}
		else
		{
			// This AlgorithmIdentifier is built without a parameters argument, so no IV is encoded
			// for non-2 modes.
			algID = new AlgorithmIdentifier(new DERObjectIdentifier(
	                "1.2.156.10197.1.104"));
		}
		
		DERObject derParam = (DERObject)algID.getParameters();
	
		IvParameterSpec param = null;
	
		if (derParam != null){
			param = new IvParameterSpec(((DEROctetString)derParam).getOctets());
		}
	
		byte[] encdata = null;
		try {
			WrapCard wCard = new WrapCard();
			// iv is still null here unless mode was 2, and it is passed through unchanged.
			encdata = wCard.sm4Encrypt(4098,true,keyData,iv,plaindata);			
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new EncryptKeyException(
					"enc data exception ,"+ex.getMessage());
		}
	
		DEROctetString_ encContent = new DEROctetString_(encdata);

		DERConstructedSequence cont = new DERConstructedSequence();
		cont.addObject(contentType);
		cont.addObject(algID);
		cont.addObject(encContent);

		DERConstructedSequence env = new DERConstructedSequence();
		env.addObject(version);
		env.addObject(recipientInfos);
		env.addObject(cont);
		String envdatatype = "1.2.156.10197.6.1.4.2.3";
		DERConstructedSequence p7 = new DERConstructedSequence();
		p7.addObject(new DERObjectIdentifier(envdatatype));
		DERTaggedObject dtCont = new DERTaggedObject(true,0, env);
		p7.addObject(dtCont);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DEROutputStream dout = new DEROutputStream(baos);
	
		try {
			dout.writeObject(p7);
		} catch (java.io.IOException ex) {
			throw new WriteEnvDataException("write Envelop Data Error!");
		}
	
		byte[] bs = baos.toByteArray();
	
		try {
			baos.close();
		} catch (java.io.IOException ex1) {
		}
	
		return bs;
	}
	
	// Builds only the envelope header; the encrypted content of length plaindataLen follows it
	public byte[] encrypt(long plaindataLen, X509CertificateStructure cert,byte[] key,byte[] iv)
		throws EncryptAlgException, EncryptDataException,
		EncryptKeyException, WriteEnvDataException, ParameterException,IOException {
		
		DERObject version = new DERInteger(0);    
		DERObject recpientver = new DERInteger(0);
		xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber(
				cert.getIssuer(), cert.getSerialNumber());
		AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.301.3"), null);
		
		// The caller's key is SM2-wrapped as given, with no length check, and the caller must
		// SM4-encrypt the streamed body with this same key and the iv below.
		byte[] keyData = key;
		byte[] encKey = null;	
		try {
			WrapCard wCard = new WrapCard();
			encKey = wCard.sm2Encrypt(cert, keyData);	
		}
		catch(Exception ex)
		{
			throw new EncryptKeyException(
					"enc key exception ,"+ex.getMessage());
		}

		DEROctetString derEncKey = new DEROctetString(encKey);

		DERConstructedSequence recipientInfo = new DERConstructedSequence();
		recipientInfo.addObject(recpientver);
		recipientInfo.addObject(isAndSN);
		recipientInfo.addObject(derAlgEncKey);
		recipientInfo.addObject(derEncKey);
		DERSet recipientInfos = new DERSet(recipientInfo);

		DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.1");

		// The caller's IV is stored as the algorithm parameter, the same place the other overloads
		// and decrypt use.
		DERObject sIV = new DEROctetString(iv);
		AlgorithmIdentifier algID = new AlgorithmIdentifier(new DERObjectIdentifier(
                "1.2.156.10197.1.104"), sIV);

		byte[] encdata = null;
		
		// Only the length bytes for the future content are produced; no ciphertext passes through
		// this method.
		byte[] lengthByte = DerUtil.getDerLength(plaindataLen);
		
		encdata = new byte[lengthByte.length+1];
		// 0x80 is the context-specific primitive tag [0], placed where the other overloads write
		// the encrypted content.
		encdata[0] = (byte)0x80;
		System.arraycopy(lengthByte, 0, encdata, 1, lengthByte.length);
									
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] contentTypeByte = contentType.getEncoded();
		byte[] algIDByte = algID.getEncoded();
		
		// Each enclosing length counts plaindataLen bytes not yet present, so the header stays
		// valid once the body is appended. With a 16-byte IV the type OID encodes in 12 bytes and
		// the AlgorithmIdentifier in 29, so contLeng = 41 + encdata.length + plaindataLen.
		long contLeng = contentTypeByte.length+algIDByte.length+encdata.length+plaindataLen;
		
		byteArrayOutputStream.write(0x30);
		byteArrayOutputStream.write(DerUtil.getDerLength(contLeng));		
		byteArrayOutputStream.write(contentTypeByte);
		byteArrayOutputStream.write(algIDByte);
		byteArrayOutputStream.write(encdata);
		
		ByteArrayOutputStream envByteArrayOutputStream = new ByteArrayOutputStream();
		byte[] versionByte = version.getEncoded();
		byte[] recipientInfosByte = recipientInfos.getEncoded();
		
		// The encrypted-content sequence written so far holds only its header part, so
		// plaindataLen is added again at this level and at each outer one.
		long envLeng = versionByte.length+recipientInfosByte.length+byteArrayOutputStream.toByteArray().length+plaindataLen;
		
		envByteArrayOutputStream.write(0x30);
		envByteArrayOutputStream.write(DerUtil.getDerLength(envLeng));
		envByteArrayOutputStream.write(versionByte);
		envByteArrayOutputStream.write(recipientInfosByte);
		envByteArrayOutputStream.write(byteArrayOutputStream.toByteArray());			
		
		
		ByteArrayOutputStream derTagByteArrayOutputStream = new ByteArrayOutputStream();
		derTagByteArrayOutputStream.write(0xA0);
		// 0xA0 is the context-specific constructed tag [0], the byte the explicit DERTaggedObject
		// in the other overloads produces.
		derTagByteArrayOutputStream.write(DerUtil.getDerLength(envByteArrayOutputStream.toByteArray().length+plaindataLen));
		derTagByteArrayOutputStream.write(envByteArrayOutputStream.toByteArray());
		
		ByteArrayOutputStream p7ByteArrayOutputStream = new ByteArrayOutputStream();
		
		//p7中的对象类型
		String envdatatype = "1.2.156.10197.6.1.4.2.3";									
		byte[] identifierByte = new DERObjectIdentifier(envdatatype).getEncoded();
		// The outer length again counts the absent body, so every one of the four length fields
		// covers the streamed content.
		long p7Leng = identifierByte.length+derTagByteArrayOutputStream.toByteArray().length+plaindataLen;
		p7ByteArrayOutputStream.write(0x30);
		p7ByteArrayOutputStream.write(DerUtil.getDerLength(p7Leng));
		p7ByteArrayOutputStream.write(identifierByte);
		p7ByteArrayOutputStream.write(derTagByteArrayOutputStream.toByteArray());

		if(byteArrayOutputStream!=null)byteArrayOutputStream.close();
		if(envByteArrayOutputStream!=null)envByteArrayOutputStream.close();
		if(derTagByteArrayOutputStream!=null)	derTagByteArrayOutputStream.close();
		if(p7ByteArrayOutputStream!=null) p7ByteArrayOutputStream.close();
		// Only the header is returned; the complete envelope is these bytes followed by exactly
		// plaindataLen bytes of ciphertext.
		return p7ByteArrayOutputStream.toByteArray();
	}
	
	
	/**
	 * Builds a full envelope from a caller-chosen key and IV. Encryption runs in software through
	 * SM4Crypto instead of WrapCard, while the envelope layout matches the other overloads.
	 */
	public byte[] encrypt(byte[] plaindata, X509CertificateStructure cert,byte[] key,byte[] iv)
		throws EncryptAlgException, EncryptDataException,
		EncryptKeyException, WriteEnvDataException, ParameterException {
		DERObject version = new DERInteger(0);    
		DERObject recpientver = new DERInteger(0);
		xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber isAndSN = new xjyb.org.bjca.asn1.pkcs.IssuerAndSerialNumber(
				cert.getIssuer(), cert.getSerialNumber());
		AlgorithmIdentifier derAlgEncKey = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.301.3"), null);
		
		SecureRandom rand = new SecureRandom();
		byte[] keyData = key;
		
		Cipher c = null;
		
		//1.2.156.10197.1.301.3 SM2算法加密密钥
		byte[] encKey = null;	
		try {
			WrapCard wCard = new WrapCard();
			encKey = wCard.sm2Encrypt(cert, keyData);	
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new EncryptKeyException(
					"enc key exception ,"+ex.getMessage());
		}

		DEROctetString derEncKey = new DEROctetString(encKey);

		DERConstructedSequence recipientInfo = new DERConstructedSequence();
		recipientInfo.addObject(recpientver);
		recipientInfo.addObject(isAndSN);
		recipientInfo.addObject(derAlgEncKey);
		recipientInfo.addObject(derEncKey);
		DERSet recipientInfos = new DERSet(recipientInfo);

		DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.156.10197.6.1.4.2.1");

		//1.2.156.10197.1.104	sm4算法明文加密
		DERObject sIV = new DEROctetString(iv);
		AlgorithmIdentifier algID = new AlgorithmIdentifier(new DERObjectIdentifier(
                "1.2.156.10197.1.104"), sIV);

		DERObject derParam = (DERObject)algID.getParameters();

		IvParameterSpec param = null;

		if (derParam != null){
            param = new IvParameterSpec(((DEROctetString)derParam).getOctets());
		}

		SM4Crypto sm4C = new SM4Crypto();
		// encrypt_pkcs5 receives the caller's key and IV, and its first argument 2 is passed
		// as-is; errors from this call are not wrapped into the encrypt exceptions.
		byte[] encdata = sm4C.encrypt_pkcs5(2, keyData, iv, plaindata);

		DEROctetString_ encContent = new DEROctetString_(encdata);

		DERConstructedSequence cont = new DERConstructedSequence();
		cont.addObject(contentType);
		cont.addObject(algID);
		cont.addObject(encContent);

		DERConstructedSequence env = new DERConstructedSequence();
		env.addObject(version);
		env.addObject(recipientInfos);
		env.addObject(cont);
		String envdatatype = "1.2.156.10197.6.1.4.2.3";
		DERConstructedSequence p7 = new DERConstructedSequence();
		p7.addObject(new DERObjectIdentifier(envdatatype));
		DERTaggedObject dtCont = new DERTaggedObject(true,0, env);
		p7.addObject(dtCont);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DEROutputStream dout = new DEROutputStream(baos);

		try {
			dout.writeObject(p7);
		} catch (java.io.IOException ex) {
			throw new WriteEnvDataException("write Envelop Data Error!");
		}

		byte[] bs = baos.toByteArray();

		try {
			baos.close();
		} catch (java.io.IOException ex1) {
		}

		return bs;
	}
	
	/**
	 * Returns true when the strings are equal, or when JKSDN equals DN1 after the spaces around
	 * each comma are trimmed. Either argument being null gives false.
	 */
	public static boolean compereDN(String DN1,String JKSDN){
		if(DN1 ==null || JKSDN==null){
			return false;
		}else{
			if(DN1.equals(JKSDN)) {
				return true;
			}else{
				// For example, "CN=a, O=b , C=c" splits into three parts that are trimmed and
				// rejoined as "CN=a,O=b,C=c". Only JKSDN is normalised, so spaces in DN1 still
				// cause a mismatch.
				String[] temp= JKSDN.split(",");				
				String turnDN = temp[0].trim();
				for(int i=1;i<=temp.length-1;i++){
					turnDN = turnDN+","+temp[i].trim();
				}
				if(DN1.equals(turnDN)){
					return true;
				}else{
					return false;
				}
			}
		}
	}
	
	/**
	 * 取出补充密文数字信封中的接受者证书的序列号实现
	 */
	public String getSerialNumFromEnvelopedData(byte[] envelopeData) throws Exception {
		// Reads the first recipient's serial number with the generic DER classes instead of
		// FastPkcs7. It returns the contents of its INTEGER encoding as lowercase hex.
		DERInputStream derInputStream = new DERInputStream( new ByteArrayInputStream(envelopeData));
		
		if (derInputStream == null) {
			return null;
		}
		
		// The casts assume the layout the encrypt overloads write; any other structure throws
		// ClassCastException, not a null return.
		DERConstructedSequence p7 = (DERConstructedSequence) derInputStream.readObject();
		
		if (p7 == null) {
			return null;
		}
		
		DERTaggedObject dtCont = (DERTaggedObject) p7.getObjectAt(1);
		
		if (dtCont == null) {
			return null;
		}
		
		DERConstructedSequence env = (DERConstructedSequence) dtCont.getObject();
		
		if (env == null) {
			return null;
		}
		
		// Index 1 of env is the recipient set, after the version INTEGER at index 0.
		DERConstructedSet recipientInfos = (DERConstructedSet) env.getObjectAt(1);
		
		if (recipientInfos == null) {
			return null;
		}
		
		DERConstructedSequence recipientInfo = (DERConstructedSequence) recipientInfos.getObjectAt(0);
		
		if (recipientInfo == null) {
			return null;
		}
		
		// A recipient needs more than two elements before index 1 is read as issuer-and-serial;
		// shorter ones return null.
		if (recipientInfo.size() > 2) {
			DERConstructedSequence issuerAndSerialNumber = (DERConstructedSequence) recipientInfo.getObjectAt(1);
			if (issuerAndSerialNumber != null) {
				// The first two bytes of the INTEGER encoding, tag 02 and a one-byte length, are
				// dropped before hex encoding; 02 03 01 00 01 gives "010001". A long-form length
				// would leave length bytes in the result.
				return new String(Hex.encode(issuerAndSerialNumber.getObjectAt(1).getDERObject().getEncoded(), 2, 
						issuerAndSerialNumber.getObjectAt(1).getDERObject().getEncoded().length - 2));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Prints the recipient serial number read from an embedded Base64 envelope, exercising
	 * getSerialNumFromEnvelopedData alone.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println((new CNEnvelopedData()).
				getSerialNumFromEnvelopedData(Base64.decode("MIIBPQYKKoEcz1UGAQQCA6CCAS0wggEpAgEAMYHmMIHjAgEAMFIwRDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBAgoaEAAAAAAABRMlMA0GCSqBHM9VAYItAwUABHsweQIhALz1AbeoAlfI2G3b5isXYhzvHmlMR9jSsjta2PqDx3fKAiA5pnyEGFeOen7hSiN5wWN+6SJZlTfRYSV9tlBj9j3DqgQghiJLtVtRcjHt3iZ+m3F4Yzzg4Y6x+Pp3/i3ynOIYcAQEEDawux5AYL9YKKxmoir7k/owOwYKKoEcz1UGAQQCATAbBgcqgRzPVQFoBBCi7qMugrlGkssxClbv/FLPgBAmP/PEzLnmQKmCtsbIuyBa")));
	}
}
