/*
 * Wraps one SM2 device object behind helpers for SM3-with-SM2 signing and verifying, SM2, SM4 and
 * triple-DES encryption, random bytes, SM2 and RSA key generation, and building Base64 PKCS#10
 * certificate requests. Device replies handled here start with a four-byte status read as an int:
 * zero means success, and the bytes after it are the payload, which the helpers copy out. Signing
 * takes an SM3 pre-hash over the data, the 64-byte X||Y public key and a fixed user ID, signs that
 * hash, and DER-encodes r and s as a SEQUENCE of two INTEGERs through writeDERObj2Bytes. The DER
 * verifiers turn that SEQUENCE back into a 64-byte r||s block. The request builders DER-encode the
 * request info, get a DER signature over it, and wrap both in a CertificationRequest.
 */
package com.velberio.ca.sansec;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.security.SecurityUtil;
import xjyb.com.sansec.device.local.Card;
import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.BERSet;
import xjyb.org.bjca.asn1.DERBitString;
import xjyb.org.bjca.asn1.DEREncodable;
import xjyb.org.bjca.asn1.DEREncodableVector;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DEROutputStream;
import xjyb.org.bjca.asn1.DERPrintableString;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.DERSet;
import xjyb.org.bjca.asn1.DERUTF8String;
import xjyb.org.bjca.asn1.pkcs.Attribute;
import xjyb.org.bjca.asn1.pkcs.CertificationRequest;
import xjyb.org.bjca.asn1.pkcs.CertificationRequestInfo;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.SubjectPublicKeyInfo;
import xjyb.org.bjca.asn1.x509.X5094JitEntryConverter;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.crypto.digests.SHA1Digest;
import xjyb.org.bjca.crypto.digests.SHA256Digest;
import xjyb.org.bjca.crypto.digests.SHA512Digest;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.crypto.signers.BJCASigner;
import xjyb.org.bjca.crypto.signers.SM2Signer;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm2soft.SM2Algorithm;
import xjyb.org.bjca.sm2soft.SM2JavaAlgorithm;
import xjyb.org.bjca.util.BigIntegers;
import xjyb.org.bjca.util.ByteArrayUtil;
import xjyb.org.bjca.util.MathUtil;
import xjyb.org.bjca.util.encoders.Base64;

/**
 * Each instance holds one device object, set by a constructor and used by the instance methods;
 * rsaExternalDecrypt and the static members do not touch it.
 */
public class WrapCardUtil {
	
	/**
	 * 密码机对象
	 */
	private Card device = null;
	
	/**
	 * 构造 模式一
	 * @param initmodel
	 */
	public WrapCardUtil(int initmodel) {
		// Every branch, including the fallback for any other initmodel, assigns the same
		// SM2JavaAlgorithm.getInstance() result, so the argument does not change which device is
		// used.
		if(initmodel==4||initmodel==8) {
			device =SM2JavaAlgorithm.getInstance();
		}else if(initmodel==6||initmodel==7) {
			this.device =SM2JavaAlgorithm.getInstance();
		}else if(initmodel==9) {
			this.device =SM2JavaAlgorithm.getInstance();
		}else {
			this.device =SM2JavaAlgorithm.getInstance();
		}
	}
	
	/**
	 * 构造 模式二
	 */
	public WrapCardUtil() {
		// Yields the same device that the one-argument constructor assigns for any mode.
		this.device =SM2JavaAlgorithm.getInstance();
	}
	
	/**
	 * 对原文进行sm3+sm2签名
	 * @param src--待签名的原文
	 * @param strucCert--证书
	 * @param bPriKey--私钥
	 * @return
	 * @throws IOException
	 */
	public byte[] sm3WithSM2Sign( byte[] src, X509CertificateStructure strucCert, byte[] bPriKey )
			throws IOException
	{
		// The certificate's key bits are taken as a marker byte followed by 64 bytes of X and Y.
		// Skipping index 0 leaves the 64-byte X||Y form that the device calls take. A key shorter
		// than 65 bytes makes arraycopy throw IndexOutOfBoundsException.
		SubjectPublicKeyInfo spki	= strucCert.getSubjectPublicKeyInfo();	
        byte[] bPubKey	= spki.getPublicKeyData().getBytes(); 
        byte[] publicKey = new byte[64];													
        System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
			
		// The SM3 pre-hash mixes in this user ID and the public key. A verifier must use the same
		// ID and key, or the hash, and with it the signature, will not match.
		byte[] id = "1234567812345678".getBytes();											//给定id
		byte[] buffer =device.sm3Hash(src, publicKey, id);							//计算hash
		// A nonzero status makes this method return null rather than throw.
		int rv		 =MathUtil.byte2int(buffer, 0);											//判断是否成功
		byte[] hash = (byte[]) null;														
		if( rv!=0 )
			return null;
		
		// Strip the four-byte status; for example, a 36-byte reply leaves a 32-byte hash.
		hash	= new byte[buffer.length-4];												//hash数据项
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		
		// Every SM2 sign and verify call in this class passes this same algorithm selector.
		int algId	= 0x0101;
		buffer		= device.sm2ExternalSign(algId, hash, bPriKey);					//拿hash值去签名
		rv			= MathUtil.byte2int(buffer, 0);											//判断是否签名成功
		if( rv!=0 )
			return null;
		
		// The sign reply is status(4) || r(32) || s(32), so r is read from offset 4 and s from
		// offset 36.
		byte[] r			= new byte[32];
		byte[] s			= new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36,s, 0, 32);
		// Signum 1 keeps r and s non-negative even when their top bit is set. DER then needs a
		// leading zero byte for such values, so an encoded INTEGER can be 33 bytes long.
		DERInteger derR		= new DERInteger( new BigInteger(1,r) );
		DERInteger derS		= new DERInteger( new BigInteger(1,s) );
		ASN1EncodableVector v = new ASN1EncodableVector();									//创建序列化实例
		v.add( derR );
		v.add( derS );
		// The result is SEQUENCE { r INTEGER, s INTEGER }, the layout that the DER-based verifiers
		// below parse back.
		DERSequence seq		= new DERSequence( v );											
		byte[] derSign		= writeDERObj2Bytes( seq );									
		return derSign;
	}


	/**
	 * 使用外部公钥对原文sm3Hash后，将外部签名值(r||s的base64)转换为ASN1编码的签名
	 * @param bReqInfo--原文
	 * @param publicKey--外部公钥
	 * @param sign--签名值
	 * @return
	 * @throws IOException 
	 * @throws SignatureException 
	 */
	public byte[] sm3WithSM2SignUtil( byte[] bReqInfo, byte[] publicKey,String sign)
			throws SignatureException, IOException
	{
		// Hashes with the fixed ID and the caller's 64-byte key. Unlike sm3WithSM2Sign, a failed
		// status throws SignatureException instead of returning null.
		byte[] id = "1234567812345678".getBytes();
		byte[] buffer = device.sm3Hash(bReqInfo, publicKey, id);
		int rv = MathUtil.byte2int(buffer, 0);
		
		byte[] hash = (byte[])null;
		if( rv!=0 )
			throw new SignatureException("sm3 failed, rv[0x"+Integer.toHexString(rv)+"]");
		
		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		SecurityUtil instance=SecurityUtil.getInstance();
		// The Base64 signature is taken as raw r||s and split in half. A 64-byte decode gives r =
		// bytes 0-31 and s = bytes 32-63. With an odd length such as 65, both halves are 32 bytes
		// and the last byte is left out.
		byte[] bytes = instance.base64Decode(sign);
		byte[] r = new byte[bytes.length/2];
		byte[] s = new byte[bytes.length/2];
		System.arraycopy(bytes, 0, r, 0, bytes.length/2);
		System.arraycopy(bytes, bytes.length/2, s, 0, bytes.length/2);
		
		DERInteger derR = new DERInteger( new BigInteger(1,r) );
		DERInteger derS = new DERInteger( new BigInteger(1,s) );
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add( derR );
		v.add( derS );
		DERSequence seq = new DERSequence( v );
		byte[] signedData = writeDERObj2Bytes( seq );
		return signedData;
	}

	/**
	 * SM3哈希
	 * @param inData--原文
	 * @param publicKey--公钥
	 * @param id--用户id
	 * @return sm3哈希过的对象
	 * @throws IOException
	 */
	public byte[] sm3( byte[] inData, byte[] publicKey, byte[] id)
			throws IOException
	{
		// Returns only the digest with its status stripped, or null on a nonzero status. Here the
		// caller supplies the ID, whereas the signing helpers fix it.
		byte[] buffer=(byte[])null;
		buffer=device.sm3Hash(inData, publicKey, id);
		
		int rv		= MathUtil.byte2int(buffer, 0);
		
		byte[] hash = (byte[]) null;
		if( rv!=0 )
			return null;
		
		hash	= new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);				//去除前四个字节的返回码，只保留hash值
				
		return hash;
	}

	/**
	 * 对originHashData进行签名
	 * @param hashedData
	 * @param bPriKey
	 * @return
	 * @throws IOException
	 */
	public byte[] sm2SignWithHashedData(byte[] hashedData, byte[] bPriKey) throws IOException {
		// Signs a hash that the caller has already produced, for example with sm3 using the same
		// key and ID. r and s are encoded exactly as in sm3WithSM2Sign.
		int algId = 0x0101;
		byte[] buffer = device.sm2ExternalSign(algId, hashedData, bPriKey);
		int rv = MathUtil.byte2int(buffer, 0);
		if(rv!=0) return null;

		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36,s, 0, 32);
		DERInteger derR = new DERInteger( new BigInteger(1,r) );
		DERInteger derS = new DERInteger( new BigInteger(1,s) );
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add( derR );
		v.add( derS );
		DERSequence seq = new DERSequence( v );
		byte[] derSign = writeDERObj2Bytes( seq );
		return derSign;
	}
	/**
	 * 对originHashData进行签名
	 * @param hashedData
	 * @param bPriKey
	 * @return
	 * @throws IOException
	 */
	public byte[] sm2SignWithHashedDataNoDER(byte[] hashedData, byte[] bPriKey) throws IOException {
		// Returns the raw 64-byte r||s instead of a DER SEQUENCE. Pair it with the NoDER
		// verifiers, which hand the signature to the device unchanged.
		int algId = 0x0101;
		byte[] buffer = device.sm2ExternalSign(algId, hashedData, bPriKey);
		int rv = MathUtil.byte2int(buffer, 0);
		if( rv!=0 )
		{
			LoggerUtil.errorlog("external sign failed, rv[0x"+Integer.toHexString(rv)+"]","\n");
			return null;
		}
		// Copies bytes 4-67 of the reply: r then s, 32 bytes each.
		byte[] signDataNoDER = new byte[64];
		System.arraycopy(buffer, 4, signDataNoDER, 0, 64);
		return signDataNoDER;
	}


	/**
	 * 验证签名---BJCA标准签名
	 * @param src--原文
	 * @param strcCert--证书
	 * @param signedData--签名值
	 * @return
	 * @throws IOException
	 */
	public boolean vefiySM3WithSM2Sign( byte[] src, X509CertificateStructure strcCert, byte[] signedData )
			throws IOException
	{
		// Recomputes the SM3 pre-hash the same way sm3WithSM2Sign does, so a signature made there
		// with the matching private key verifies here.
		SubjectPublicKeyInfo spki	= strcCert.getSubjectPublicKeyInfo();
        byte[] bPubKey	= spki.getPublicKeyData().getBytes();

        byte[] publicKey = new byte[64];
        System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		byte[] id = "1234567812345678".getBytes();

		byte[] buffer = device.sm3Hash(src, publicKey, id);

		int rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = (byte[])null;
		if( rv!=0 )
			return false;

		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 0x0101;
		// The signature must be a DER SEQUENCE whose first two elements are INTEGERs; input of any
		// other shape fails on these casts with ClassCastException rather than returning false.
		ASN1Sequence seqSign = (ASN1Sequence)DerUtil.writeBytesToDERObj(signedData);

		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);

		// asUnsignedByteArray drops the leading zero that DER may add, so a 33-byte INTEGER
		// becomes 32 bytes again.
		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());

		// Each value is right-aligned in its 32-byte slot. A 31-byte r is written from offset 1
		// and byte 0 stays zero, so short values keep their numeric meaning.
		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32-r.length, r.length);
		System.arraycopy(s, 0, signature, 64-s.length, s.length);
		buffer = device.sm2ExternalVerify(algId, hash, signature, publicKey);

		// A nonzero status covers both a signature that does not verify and a device failure; both
		// come back as false.
		rv = MathUtil.byte2int(buffer, 0);

		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			return false;
		}

		return true;
	}
	/**
	 * 验证签名--HASH过后的数据
	 * @param hashBytes
	 * @param strcCert
	 * @param signedData
	 * @return
	 * @throws IOException
	 */
	public boolean vefiySM3WithSM2SignByHashedDataNoDER( byte[] hashBytes, X509CertificateStructure strcCert, byte[] signedData)
			throws IOException {
		// Takes an already computed hash and a raw 64-byte r||s signature and passes both to the
		// device, with no SM3 step and no DER parsing.
		SubjectPublicKeyInfo spki	= strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey	= spki.getPublicKeyData().getBytes();

		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		int algId = 0x0101;
		byte[] buffer = device.sm2ExternalVerify(algId, hashBytes, signedData, publicKey);

		int rv = MathUtil.byte2int(buffer, 0);

		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			LoggerUtil.errorlog("external verify failed, rv[0x"+Integer.toHexString(rv)+"]", "\n");
			return false;
		}

		return true;
	}

	/**
	 * 验证签名
	 * @param src
	 * @param strcCert
	 * @param signedData
	 * @return
	 * @throws IOException
	 */
	public boolean vefiySM3WithSM2SignNoDER( byte[] src, X509CertificateStructure strcCert, byte[] signedData )
			throws IOException {
		// Hashes like the DER verifier, but passes signedData straight to the device, so it
		// expects raw r||s such as sm2SignWithHashedDataNoDER returns.
		SubjectPublicKeyInfo spki	= strcCert.getSubjectPublicKeyInfo();	
        byte[] bPubKey	= spki.getPublicKeyData().getBytes(); 
			
		byte[] publicKey = new byte[64];
        System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
			
		byte[] id = "1234567812345678".getBytes();
		byte[] buffer = device.sm3Hash(src, publicKey, id);
			
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = (byte[])null; 
		if( rv!=0 )
		{
			LoggerUtil.errorlog("sm3 failed, rv[0x"+Integer.toHexString(rv)+"]","\n");
			return false;
		}
		
		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		
		int algId = 0x0101;
		buffer = device.sm2ExternalVerify(algId, hash, signedData, publicKey);
		rv = MathUtil.byte2int(buffer, 0);
		
		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			LoggerUtil.errorlog("external verify failed, rv[0x"+Integer.toHexString(rv)+"]","\n");
			return false;
		}
		
		return true;
	}
	
	//验证签名--没有hash过的数据--根据公钥进行验证
	public boolean vefiySM3WithSM2Sign( byte[] src, byte[] publicKey, byte[] signedData )
			throws IOException
	{
		// Takes the 64-byte X||Y key directly instead of a certificate; the key feeds both the SM3
		// pre-hash and the verify call.
		byte[] id = "1234567812345678".getBytes();
		byte[] buffer = device.sm3Hash(src, publicKey, id);
		
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = (byte[])null; 
		if( rv!=0 )
			return false;
		
		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		
		int algId = 0x0101;
		ASN1Sequence seqSign = (ASN1Sequence)DerUtil.writeBytesToDERObj(signedData);
		
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);
		
		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());
		
		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32-r.length, r.length);
		System.arraycopy(s, 0, signature, 64-s.length, s.length);
		
		buffer = device.sm2ExternalVerify(algId, hash, signature, publicKey);
		rv = MathUtil.byte2int(buffer, 0);
		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			return false;
		}
		
		return true;
	}
	
	//验证签名
	public boolean vefiySm2SignWithHashedData( byte[] hashedData, X509CertificateStructure strcCert, byte[] signedData )
			throws IOException
	{
		// Skips the SM3 step, so hashedData must already be the pre-hash, for example from sm3
		// with the same key and ID.
		SubjectPublicKeyInfo spki	= strcCert.getSubjectPublicKeyInfo();				
		byte[] bPubKey	= spki.getPublicKeyData().getBytes(); 
        byte[] publicKey = new byte[64];													
        System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
			
		int algId = 0x0101;																				//签名的算法
		ASN1Sequence seqSign = (ASN1Sequence)DerUtil.writeBytesToDERObj(signedData);
				
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);
				
		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());
		
		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32-r.length, r.length);
		System.arraycopy(s, 0, signature, 64-s.length, s.length);
		byte[] buffer = device.sm2ExternalVerify(algId, hashedData, signature, publicKey);	//调用验签方法
		int rv = MathUtil.byte2int(buffer, 0);
		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			return false;
		}
		
		return true;
	}
	
	//验证签名---已哈希的数据--根据公钥进行验证
	public boolean vefiySm2SignWithHashedData( byte[] hashedData, byte[] publicKey, byte[] signedData )
			throws IOException
	{
		// Uses the same DER-to-r||s conversion as the certificate variant, with the caller's
		// 64-byte key.
		int algId = 0x0101;
		ASN1Sequence seqSign = (ASN1Sequence)DerUtil.writeBytesToDERObj(signedData);
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);
		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());
		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32-r.length, r.length);
		System.arraycopy(s, 0, signature, 64-s.length, s.length);
		
		byte[] buffer = device.sm2ExternalVerify(algId, hashedData, signature, publicKey);	//验证签名
		int rv = MathUtil.byte2int(buffer, 0);
		if( rv!=0 )
		{
			System.err.println("external verify failed, rv[0x"+Integer.toHexString(rv)+"]");
			return false;
		}
		return true;
	}
	
	
	//外部加密---公钥加密
	public byte[] sm2Encrypt( X509CertificateStructure strcCert, byte[] bMessage )
	{
		SubjectPublicKeyInfo spki	= strcCert.getSubjectPublicKeyInfo();	
        byte[] bPubKey	= spki.getPublicKeyData().getBytes(); 
        byte[] publicKey = new byte[64];
        System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
		// Encrypts under the certificate's key. Returns the device ciphertext without its status
		// prefix, or null on a nonzero status.
		byte[] buffer = device.sm2ExternalEncrypt(publicKey, bMessage);							//调用接口
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = (byte[])null;
		if( rv!=0 )
			return null;
		
		enData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);									//去除头部四个字节
		
		return enData;
	}
	
	//外部解密, 使用外部私钥
	public byte[] sm2Decrypt( byte[] privateKey, byte[] encryptedData )
	{
		// Decrypts with a private key held by the caller. The four-byte status is checked and
		// stripped, and a nonzero status returns null.
		byte[] buffer = device.sm2ExternalDecrypt(privateKey, encryptedData);					//调用接口
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] deData = (byte[])null;
		if( rv!=0 )
			return null;
		
		deData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, deData, 0, deData.length);									//去除头部四个字节
		
		return deData;
	}
	
	//cfca的外部解密, 使用外部私钥
	public byte[] sm2DecryptForCFCA( byte[] privateKey, byte[] encryptedData ) throws IOException
	{
		//由于CFCA的密文是经过asn1结构包裹的，所以需要先解析出密文部分的数据再进行解密
		//使用ASN1InputStream解析密文--获取序列中的第二个字段
		ASN1InputStream asn1InputStream = new ASN1InputStream(encryptedData);
		// Reads one DER object and takes element 1 of the SEQUENCE as the ciphertext holder; if
		// that element is not an OCTET STRING, the cast throws ClassCastException.
		DERObject derObject = asn1InputStream.readObject();
		ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(derObject);
		DERObject bXObj = asn1Sequence.getObjectAt(1).getDERObject();
		DEROctetString x = (DEROctetString) bXObj;						//获取带有密文的节点
		byte[] encryptedDataTem = x.getOctets();
		//去除DER头，取出密文内容
		byte[] cfcaByte =new byte[encryptedDataTem.length];
		System.arraycopy(encryptedDataTem, 0, cfcaByte, 0, cfcaByte.length);

		//X:32；Y:32；M:32；C:总长度-96
		byte[] bX=new byte[32];
		byte[] bY=new byte[32];
		byte[] bM=new byte[32];
		// The payload is X(32) || Y(32) || M(32) || C, so C takes everything past byte 96; for
		// example, 112 bytes of octets leave a 16-byte C. Fewer than 96 bytes give a negative size
		// and throw NegativeArraySizeException.
		byte[] bC=new byte[cfcaByte.length-96];

		System.arraycopy(cfcaByte, 0, bX, 0, 32);
		System.arraycopy(cfcaByte, 32, bY, 0, 32);
		System.arraycopy(cfcaByte, 64, bM, 0, 32);
		System.arraycopy(cfcaByte, 96, bC, 0 , bC.length);

		SM2Signer sm2Signer = new SM2Signer();
		// Decryption is done in software by SM2Signer on the four parts, not by the device object.
		byte[] buffer = sm2Signer.decrypt(privateKey, bX, bY, bM, bC);
		return buffer;
	}


	/*
	参数1：算法id
	参数2：是否使用PKCS5填充
	参数3：外部密钥的key
	参数4：IV向量--也就是初始向量
	参数5：明文
	返回值：密文
	 */
	public byte[] sm4Encrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] dataInput)
	{
		// algId goes to the device unchanged. The reply's four-byte status is checked and
		// stripped, and a nonzero status returns null.
		byte[] buffer = device.encrypt(algId, forPKCS5Padding, key, iv, dataInput);

		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = (byte[])null;
		if( rv!=0 )
			return null;

		enData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}
	/*
	参数1：算法id
	参数2：是否使用PKCS5填充
	参数3：外部密钥的key
	参数4：IV向量--也就是初始向量
	参数5：密文
	返回值：明文
	 */
	public byte[] sm4Decrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] dataInput)
	{
		// Mirrors sm4Encrypt through device.decrypt: the status prefix is stripped on success, and
		// a nonzero status returns null.
		byte[] buffer = device.decrypt(algId, forPKCS5Padding, key, iv, dataInput);

		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = (byte[])null;
		if( rv!=0 )
			return null;

		enData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}
	

	/*
	参数1：算法id，1021--ECB模式，1022--CBC模式
	参数2：是否使用PKCS5填充
	参数3：外部密钥的key
	参数4：IV向量--也就是初始向量
	参数5：明文
	返回值：密文
	 */
	public byte[] des3Encrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] dataInput)
	{
		// Maps the caller's mode code onto the device selector: 1021 becomes 0x2001 (ECB) and 1022
		// becomes 0x2002 (CBC). Any other value returns null before the device is called.
		if(algId==1021) {//ECB模式
			algId=0x2001;
		}else if(algId==1022) {//CBC模式
			algId=0x2002;
		}else {
			return null;
		}
		byte[] buffer = device.encrypt(algId, forPKCS5Padding, key, iv, dataInput);

		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = (byte[])null;
		if( rv!=0 )
			return null;

		enData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}
	/*
	参数1：算法id，1021--ECB模式，1022--CBC模式
	参数2：是否使用PKCS5填充
	参数3：外部密钥的key
	参数4：IV向量--也就是初始向量
	参数5：密文
	返回值：明文
	 */
	public byte[] des3Decrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] dataInput)
	{
		// Uses the same mode mapping as des3Encrypt, so the encrypting and decrypting sides must
		// pass the same code.
		if(algId==1021) {//ECB模式
			algId=0x2001;
		}else if(algId==1022) {//CBC模式
			algId=0x2002;
		}else {
			return null;
		}
		byte[] buffer = device.decrypt(algId, forPKCS5Padding, key, iv, dataInput);

		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = (byte[])null;
		if( rv!=0 )
			return null;

		enData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}
	
	/**
	 * 制作P10 签名算法SM2 bjca标准
	 * @param dn 
	 * @param publicKey 公钥
	 * @param sign 客户端签名返回的签名值
	 * @return
	 * @throws Exception 
	 */
	public String p10GeneratorString_SM2( String dn, byte[] publicKey,String sign ) throws Exception
	{
		// Rebuilds the uncompressed-point encoding 0x04 || X || Y from the key, so a 64-byte input
		// gives a 65-byte bit string.
		byte[] bPubKey	= new byte[publicKey.length+1];
        System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
        System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);
		
		
		// The key algorithm is id-ecPublicKey with a curve OID as its parameter; every request
		// builder in this class writes the same pair.
		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);	
		X509Name subject = new X509Name(dn);																	//请求的名称
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, (ASN1Set)null);		//创建p10请求的内容域结构
		
		// These DER bytes are what the client must have signed. Any change in the DN or key
		// encoding changes the hash, and the signature will not match.
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());										//将生成p10请求的内容域转换为byte数组
		// sm3WithSM2SignUtil only repackages the Base64 r||s into DER; it does not check the
		// signature against the request info.
		byte[] derSign	= sm3WithSM2SignUtil(bReqInfo, publicKey,sign);									//将外部签名值转换为ASN1签名结构
		
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));
		
		// The DER signature SEQUENCE becomes the contents of the BIT STRING, and the finished
		// request is DER-encoded and returned as Base64 text.
		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());																//生成证书请求
		// Base64 output is ASCII, so the platform charset used by new String does not change the
		// text.
		String strBase64P10 = new String( Base64.encode(bP10) );
		
		return strBase64P10;
	}


	/**
	 * 编码格式key unicode//utf-8写死
	 * @param dn
	 * @param extension
	 * @param publicKey
	 * @param sign
	 * @return
	 * @throws Exception
	 */
	public String p10GeneratorString_SM2ForDZHT(String dn, Map extension, byte[] publicKey, String sign) throws Exception {

		// Each map entry becomes one Attribute: the key is an OID string, and the value is a
		// one-element SET holding a UTF8String. A key or value that is not a String throws
		// ClassCastException. A null or empty map leaves the attribute set null.
		ASN1Set extentionSet = null;
		if(extension!=null&&extension.size()>0) {
			DEREncodableVector v = new DEREncodableVector();
			Iterator iter = extension.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String oid = (String) entry.getKey();
				String value = (String) entry.getValue();
				DERObjectIdentifier derOid = new DERObjectIdentifier(oid);
				DERUTF8String  oidValue = new DERUTF8String (value);
				ASN1Set asn1Set = new DERSet(oidValue);
				Attribute att = new Attribute(derOid, asn1Set);

				v.add(att);
			}
			extentionSet = new DERSet(v);
		}

		byte[] bPubKey = new byte[publicKey.length+1];
		System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, new DERObjectIdentifier("1.2.156.10197.1.301"));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);

		X509Name subject = new X509Name(dn);																	//请求的名称
		// When no attributes were given, extentionSet is null, so this request info is built from
		// the same inputs as in the three-argument overload.
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, extentionSet);		//创建p10请求的内容域结构

		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());										//将生成p10请求的内容域转换为byte数组
		byte[] derSign	= sm3WithSM2SignUtil(bReqInfo, publicKey,sign);									//将外部签名值转换为ASN1签名结构
		
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));

		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());																//生成证书请求
		String strBase64P10 = new String( Base64.encode(bP10) );
		
		return strBase64P10;
	}
	/**
	 * 编码格式 utf-8
	 */
	public String p10GeneratorString_SM2ForDZHT(String dn, byte[] publicKey, String sign) throws Exception {
		// Builds the same request as the map overload called with no attributes.
		byte[] bPubKey = new byte[publicKey.length+1];
		System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,new DERObjectIdentifier("1.2.156.10197.1.301"));

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);

		X509Name subject = new X509Name(dn);
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, null);

		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());//将生成p10请求的内容域转换为byte数组
		byte[] derSign = sm3WithSM2SignUtil(bReqInfo, publicKey,sign);//将外部签名值转换为ASN1签名结构
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));

		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());	//生成证书请求
		String strBase64P10 = new String(Base64.encode(bP10));

		return strBase64P10;
	}
	/**
	 * 编码格式GBK//utf-8写死
	 * @param dn
	 * @param publicKey 公钥
	 * @param sign 客户端签名返回的签名值 
	 * @return
	 * @throws Exception 
	 */
	public String p10GeneratorString_SM2ForJit(String dn, byte[] publicKey, String sign) throws Exception
	{
		byte[] bPubKey = new byte[publicKey.length+1];
		System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
        System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);
        
		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		// The DN is parsed with X5094JitEntryConverter instead of the default converter that the
		// other builders use. The client's signature must cover the name as it is encoded here.
		X509Name subject = new X509Name(dn, new X5094JitEntryConverter());										//请求的名称
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, (ASN1Set)null);		//创建p10请求的内容域结构
		
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());										//将生成p10请求的内容域转换为byte数组
		byte[] derSign	= sm3WithSM2SignUtil(bReqInfo, publicKey,sign);									//将外部签名值转换为ASN1签名结构
		
		// The signature algorithm is built with an explicit null parameter argument, unlike the
		// one-argument form used in the other builders.
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"),(DEREncodable)null);

		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());																//生成证书请求
		String strBase64P10 = new String( Base64.encode(bP10) );
		
		return strBase64P10;
	}
	
	
	/**
	 * 制作P10 签名算法SM2 bjca标准
	 * @param dn
	 * @param keyPair 密钥对
	 * @param fOutputStream 日志记录
	 * @return
	 * @throws Exception 
	 */
	public String p10GeneratorString_SM21( String dn, DeviceKeyPair keyPair,FileOutputStream fOutputStream ) throws Exception
	{
		// Unlike the other builders, this one signs the request info itself with the key pair's
		// private key through sm3WithSM2SignUtilsb. It collects the intermediate values as text in
		// sBuffer.
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey  = keyPair.getPublicKey();
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("publicKey: "+Base64.encode_str(publicKey)+"\n");
		
		byte[] bPubKey	= new byte[publicKey.length+1];
        System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
        System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);
		
		sBuffer.append("publicKey: "+Base64.encode_str(publicKey)+"\n");
		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);	
		X509Name subject = new X509Name(dn);																	//请求的名称
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, (ASN1Set)null);		//创建p10请求的内容域结构
		
		
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());										//将生成p10请求的内容域转换为byte数组
		sBuffer.append("bReqInfo: "+Base64.encode_str(bReqInfo)+"\n");

		byte[] derSign	= sm3WithSM2SignUtilsb(bReqInfo, publicKey, privateKey,sBuffer);						//使用密钥对的私钥对p10内容域进行签名
		sBuffer.append("derSign: "+Base64.encode_str(derSign)+"\n");
		
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));
		
		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		sBuffer.append("certReq: "+certReq+"\n");
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());																//生成证书请求
		sBuffer.append("bP10: "+Base64.encode_str(bP10)+"\n");
		String strBase64P10 = new String( Base64.encode(bP10) );
		// The collected text is written to the caller's stream only once, after the request is
		// built. The stream is not closed here, and an exception earlier in the method means
		// nothing is written.
		fOutputStream.write(sBuffer.toString().getBytes());
		
		return strBase64P10;
	}




	/**
	 * CFCA-sm2
	 * @param dn
	 * @param publicKey
	 * @param sign
	 * @param tempPublicKey
	 * @return
	 * @throws Exception
	 */
	public String p10GeneratorString_SM2ForCFCA( String dn, byte[] publicKey,String sign,byte[] tempPublicKey ) throws Exception
	{
		// Builds a request with two attributes, a challenge password and a temporary public key,
		// alongside the usual SM2 key info.
		byte[] bPubKey	= new byte[publicKey.length+1];
        System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
        System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		//生成公钥对象
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn);//请求的名称

		//PKCS #9 属性: challengePassword(1.2.840.113549.1.9.7) 与 tempPublicKey(1.2.840.113549.1.9.63)

		//定义三个字段类型
		DERObjectIdentifier chanllegPasswordOID = new DERObjectIdentifier("1.2.840.113549.1.9.7");//chanllegPassword类型
		DERPrintableString password = new DERPrintableString("111111");

		DERObjectIdentifier tempPublicKeyOID = new DERObjectIdentifier("1.2.840.113549.1.9.63");//tempPublickey类型
		// byte2 and byte1 are fixed 9-byte and 8-byte prefixes, copied verbatim ahead of the key
		// coordinates.
		byte[] byte2 =new byte[]{0x30,(byte)0x81,(byte)0x8e,0x02,0x01,0x01,0x04,(byte)0x81,(byte)0x88};
		byte[] byte1 =new byte[]{0x00,(byte)0xB4,0x00,0x00,0x00,0x01,0x00,0x00};

		byte[] x=new byte[32];
		byte[] y=new byte[32];
		// tempPublicKey must hold at least 64 bytes: X in bytes 0-31 and Y in bytes 32-63.
		System.arraycopy(tempPublicKey, 0, x, 0, 32);
		System.arraycopy(tempPublicKey, 32 , y, 0, 32);
		byte[] extendsByte =new byte[32];
		for(int i=0;i<32;i++) {
			extendsByte[i] = 0;
		}
		//固定头9字节 + 8字节 + x + 32字节填充 + y + 32字节填充
		byte[] tempPublicKeyData = new byte[9+8+32+32+32+32];
		System.arraycopy(byte2, 0, tempPublicKeyData, 0, 9);
		System.arraycopy(byte1, 0, tempPublicKeyData, 0+9, 8);
		System.arraycopy(x, 0, tempPublicKeyData, 0+17, 32);
		System.arraycopy(extendsByte, 0, tempPublicKeyData, 0+49, 32);
		System.arraycopy(y, 0, tempPublicKeyData, 0+81, 32);
		System.arraycopy(extendsByte, 0, tempPublicKeyData, 0+113, 32);

		//创建序列类型--temPublicKey
		ASN1EncodableVector  v2=new ASN1EncodableVector();
		// Each attribute is built as a bare SEQUENCE of OID and value, not as an Attribute with a
		// SET of values as the DZHT builders do.
		v2.add(tempPublicKeyOID);
		v2.add(new DEROctetString(tempPublicKeyData));

		//创建序列--challengePassword
		ASN1EncodableVector v1=new ASN1EncodableVector();
		v1.add(chanllegPasswordOID);
		v1.add(password);

		//创建set类型
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERSequence(v1));
		v.add(new DERSequence(v2));
		// The two attribute SEQUENCEs are wrapped in a BERSet, and that set becomes the request's
		// attribute field.
		ASN1Set attrSet = new BERSet(v);

		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki, attrSet);		//创建p10请求的内容域结构

		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());//将生成p10请求的内容域转换为byte数组

		// The client signature must cover the request info including these two attributes.
		byte[] derSign	= sm3WithSM2SignUtil(bReqInfo, publicKey,sign);


		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));

		CertificationRequest certReq = new CertificationRequest(certReqInfo, signAlg, new DERBitString(derSign));
		byte[] bP10	= writeDERObj2Bytes(certReq.getDERObject());																//生成证书请求
		String strBase64P10 = new String( Base64.encode(bP10) );

		return strBase64P10;
	}
	
	
	/**
	 * 使用外部公钥对原文sm3Hash后，使用私钥签名,签名结果为ASN1编码的签名值
	 * @param src--原文
	 * @param publicKey--外部公钥
	 * @param privateKey--私钥
	 * @param sBuffer
	 * @return
	 * @throws SignatureException 
	 */
	public byte[] sm3WithSM2SignUtilsb( byte[] src, byte[] publicKey, byte[] privateKey,StringBuffer sBuffer)
			throws SignatureException
	{
		// Follows the same hash-then-sign flow as sm3WithSM2Sign, but a failure throws
		// SignatureException. Each intermediate value (raw replies, hash, r, s and the DER forms)
		// is appended to sBuffer.
		byte[] id = "1234567812345678".getBytes();
		byte[] buffer = device.sm3Hash(src, publicKey, id);
		sBuffer.append("in sign,buffer: "+Base64.encode_str(buffer)+"\n");
		int rv = MathUtil.byte2int(buffer, 0);
		
		byte[] hash = (byte[])null;
		if( rv!=0 )
			throw new SignatureException("sm3 failed, rv[0x"+Integer.toHexString(rv)+"]");
		
		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		
		sBuffer.append("in sign,hash: "+Base64.encode_str(hash)+"\n");
		int algId = 0x0101;
		// After the status, the sign reply holds r at bytes 4-35 and s at bytes 36-67.
		buffer = device.sm2ExternalSign(algId, hash, privateKey);
		sBuffer.append("in sign,sign: "+Base64.encode_str(buffer)+"\n");
		rv = MathUtil.byte2int(buffer, 0);
		
		if( rv!=0 )
			throw new SignatureException("external sign failed, rv[0x"+Integer.toHexString(rv)+"]");

		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36,s, 0, 32);
		sBuffer.append("in sign,r: "+Base64.encode_str(r)+"\n");
		sBuffer.append("in sign,s: "+Base64.encode_str(s)+"\n");
		
		DERInteger derR = new DERInteger( new BigInteger(1,r) );
		DERInteger derS = new DERInteger( new BigInteger(1,s) );
		
		sBuffer.append("in sign,derR: "+derR+"\n");
		sBuffer.append("in sign,derS: "+derS+"\n");
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add( derR );
		v.add( derS );
		sBuffer.append("in sign,v: "+v+"\n");
		DERSequence seq = new DERSequence( v );
		sBuffer.append("in sign,seq: "+seq+"\n");
		// An encoding failure is rethrown as SignatureException, so SignatureException is the only
		// checked exception the method declares.
		try {
			byte[] derSign = writeDERObj2Bytes( seq );
			sBuffer.append("in sign,derSign: "+Base64.encode_str(derSign)+"\n");
			return derSign;
		} catch (IOException e) {
			throw new SignatureException(e.getMessage());
		}
		
	}
	
	
	/**
	 * 生成sm2密钥对
	 * @return
	 */
	public DeviceKeyPair genSm2Keypair()
	{
		// The reply is status(4) || public key(64) || private key(32), so it must be at least 100
		// bytes; the two keys are copied into fresh arrays.
		DeviceKeyPair keyPair = new DeviceKeyPair();
		byte[] publicKey	= new byte[64];
		byte[] privateKey	= new byte[32];
		
		byte[] buffer =device.sm2GenKeyPair();
		// Here the status is read with ByteArrayUtil.getFirstIntFromByteArray. A nonzero status
		// prints to stderr and returns null.
		int rv = ByteArrayUtil.getFirstIntFromByteArray(buffer, 0);
		if( rv!=0 )
		{
			System.err.println("sm2GenKeyPair failed, rv[0x"+Integer.toHexString(rv)+"]");
			return null;
		}
		
		System.arraycopy(buffer, 4, publicKey, 0, 64);
		System.arraycopy(buffer, 68,privateKey,0, 32);
		
		keyPair.setPrivateKey(privateKey);
		keyPair.setPublicKey(publicKey);
		
		return keyPair;
	}
	
	/**
	 * DER-encodes any encodable object into a fresh byte array; every DER signature and request
	 * built in this class passes through here.
	 */
	static public byte[] writeDERObj2Bytes( DEREncodable obj ) throws IOException
	{
		ByteArrayOutputStream bos	= new ByteArrayOutputStream();
		DEROutputStream dos			= new DEROutputStream(bos);
		dos.writeObject(obj);
		byte[] bDerObj = bos.toByteArray();
		// Only the ByteArrayOutputStream is closed; closing it does not affect the bytes already
		// taken.
		bos.close();
		return bDerObj;
	}
	
	
	/**
	 * 获取随机数
	 * @param n 随机数长度
	 * @return
	 */
	public byte[] genRandom(int n){
	
		// isAssignableFrom(Card.class) holds only when the device's runtime class is exactly Card,
		// because an object typed Card cannot belong to a strict supertype of Card. A device whose
		// class is a subclass of Card takes the SecureRandom path.
		if(device.getClass().isAssignableFrom(Card.class)){
			byte[] buffer = device.generateRandom(n); 
			int rv = MathUtil.byte2int(buffer, 0);
			byte[] random = (byte[])null;
			if( rv!=0 )
			{
				LoggerUtil.errorlog("genRandom failed, rv[0x"+Integer.toHexString(rv)+"]","\n");
				return null;
			}
			
			// The payload is the reply minus its status, whatever length the device sends after
			// it.
			random = new byte[buffer.length-4];
			System.arraycopy(buffer, 4, random, 0, random.length);
			return random;
		}else{
			// On this path exactly n bytes are filled from SecureRandom; a negative n makes the
			// array allocation throw.
			SecureRandom rand = new SecureRandom();
			byte[] newRan=new byte[n];
			rand.nextBytes(newRan);
			return newRan;
		}
	}


	/**
	 * 生成RSA密钥对
	 * @param keyLen
	 * @return
	 */
	public byte[] genRSAKeyPair(int keyLen){
		// Returns the raw device reply with the status prefix included; callers must check and
		// strip it themselves.
		return device.rsaGenKeyPair(keyLen);
	}
	
	
	/**
	 * rsa 外部私钥解密
	 * @param privateKey 私钥对象
	 * @param cipher 密文
	 * @return
	 */
	public byte[] rsaExternalDecrypt(PrivateKey privateKey,byte[] cipher){
		try {
			// Uses the platform JCE with PKCS#1 v1.5 padding instead of the device. Any exception
			// is logged and turned into a null result.
			Cipher cpher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    		cpher.init(Cipher.DECRYPT_MODE, privateKey);
    		return cpher.doFinal(cipher);
		} catch (Exception e) {
			LoggerUtil.errorlog("rsaExternalDecrypt exception", e.getMessage());
		} 
		return null;
	}
	

	/**
	 * RSA 内部多私钥签名和外部私钥签名,自动判断内部和外部使用
	 *
	 */
	public byte[] externalSign(RSAPrivateCrtKeyParameters privateCrtKey, byte[] hash, byte[] privateKey ) 
	{
		byte[] signedData = (byte[])null;
		byte[] buffer=(byte[])null;
		// Dispatch depends on the device's runtime class: each isAssignableFrom test matches that
		// exact class or one of its supertypes.
		if(device.getClass().isAssignableFrom(Card.class)){
			buffer = device.externalSign(1, hash, privateKey);
		}else if(device.getClass().isAssignableFrom(SM2Algorithm.class)){
			// The hash length picks the device algorithm code: 20 bytes gives 1, 32 gives 2 and 64
			// gives 3.
			if(hash!=null&&hash.length==20){ 
				buffer = device.externalSign(1, hash, privateKey);
			}else if(hash!=null&&hash.length==32){  
				buffer = device.externalSign(2, hash, privateKey);
			}else if(hash!=null&&hash.length==64){  
				buffer = device.externalSign(3, hash, privateKey);
			}
		}else if(device.getClass().isAssignableFrom(SM2JavaAlgorithm.class)){
			// This branch signs in software with BJCASigner and privateCrtKey, choosing the digest
			// by hash length: 20 bytes SHA-1, 32 bytes SHA-256, 64 bytes SHA-512.
			BJCASigner bjcaSigner=null;
			if(hash!=null&&hash.length==20){
				bjcaSigner = new BJCASigner(new SHA1Digest());
			}else if(hash!=null&&hash.length==32){
				bjcaSigner = new BJCASigner(new SHA256Digest());
			}else if(hash!=null&&hash.length==64){
				bjcaSigner = new BJCASigner(new SHA512Digest());
			}
			bjcaSigner.init(true, privateCrtKey);
			bjcaSigner.update(hash, 0, hash.length);
			try {
				// This branch returns the signer output directly; it has no four-byte status like
				// the device replies stripped below.
				signedData = bjcaSigner.generateSignature();
				return signedData;
			} catch (Exception e) {
				LoggerUtil.errorlog("externalSign exception", e.getMessage());
				return null;
			} 
		}
		
		// On the device paths, a nonzero leading status is logged and returns null; otherwise the
		// signature is the reply after its first four bytes.
		int rv = ByteArrayUtil.getFirstIntFromByteArray(buffer, 0);
		if( rv!=0 )
		{
			LoggerUtil.errorlog("external sign failed, rv[0x"+Integer.toHexString(rv)+"]","\n");
			return null;
		}
		signedData = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, signedData, 0, buffer.length-4);
		
		return signedData;
	}


	/**
	 * Builds the same request info as the map overload of p10GeneratorString_SM2ForDZHT and
	 * returns the Base64 SM3 pre-hash of its DER bytes for a client to sign. The later build step
	 * must reuse the same DN, key and attributes so that the signed bytes match.
	 */
	public String p10GeneratorHash( String dn,Map extension, byte[] publicKey ) throws Exception
	{
		ASN1Set extentionSet=null;
		if(extension!=null&&extension.size()>0){
			DEREncodableVector v = new DEREncodableVector();
			Iterator    iter = extension.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry   entry    = (Map.Entry)iter.next();
				String   oid    = (String)entry.getKey();
				String   value    = (String)entry.getValue();
				
				DERObjectIdentifier derOid = new DERObjectIdentifier(oid);
				DERUTF8String oidValue = new DERUTF8String(value);
				ASN1Set asn1Set = new DERSet(oidValue);
				Attribute att = new Attribute(derOid, asn1Set);
				
				v.add(att );
			}
			extentionSet = new DERSet(v);
		}
		

		byte[] bPubKey	= new byte[publicKey.length+1];
        System.arraycopy(new byte[]{0x04}, 0, bPubKey, 0, 1);
        System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);
		
		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);	
		X509Name subject = new X509Name(dn);																	//请求的名称
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(subject, spki,extentionSet);		//创建p10请求的内容域结构
		
		
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());										//将生成p10请求的内容域转换为byte数组
		
		// calhash throws SignatureException on a nonzero status, so no hash is returned from a
		// failed reply.
		byte[] derSign	= calhash(bReqInfo, publicKey);																//计算p10内容域的sm3哈希
		
		String hash = new String( Base64.encode(derSign) );
		
		return hash;
	}


	/**
	 * Takes the same SM3 pre-hash with the fixed user ID as the signing helpers, and returns the
	 * digest without the status prefix.
	 */
	private byte[] calhash( byte[] bReqInfo, byte[] publicKey )
			throws SignatureException, IOException
	{
		byte[] id = "1234567812345678".getBytes();
		byte[] buffer = device.sm3Hash(bReqInfo, publicKey, id);
		int rv = MathUtil.byte2int(buffer, 0);
		
		byte[] hash = (byte[])null;
		if( rv!=0 )
			throw new SignatureException("sm3 failed, rv[0x"+Integer.toHexString(rv)+"]");
		
		hash = new byte[buffer.length-4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		
		return hash;
	}

	
	/*
	 * 测试方法
	 */
		public static void main(String[] args) throws Exception {
			
			String pubKey="公钥";
			String dn="主题项";
			String sign="sm2的签名";
			// Two-step flow: first get the hash for a client to sign, then build the request from
			// the client's Base64 r||s with the same DN and key.
			WrapCardUtil util=new WrapCardUtil();
			SecurityUtil instance = SecurityUtil.getInstance();
			//1.计算hash值
			String hash=util.p10GeneratorHash(dn,null, instance.base64Decode(pubKey));
			System.out.println("HASH："+hash);
			//2.对hash值进行签名
			//3.生成p10
			String p10=util.p10GeneratorString_SM2ForDZHT(dn,null, instance.base64Decode(pubKey),sign);
			System.out.println("P10："+p10);
	}
	
}
