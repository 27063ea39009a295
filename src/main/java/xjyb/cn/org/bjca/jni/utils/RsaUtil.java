/*
 * Wraps a native crypto engine to do RSA public-key encryption, private-key decryption, signing
 * and verification over byte arrays, strings and files. Each engine call that fills a buffer is
 * made twice: first with a null output buffer, so the engine writes the needed length into a
 * one-element long array, then again with a buffer of that size. A zero return code means success.
 * Signing and decryption choose between a PKCS#12 blob path (init model 3) and a named
 * key-container path; verification first pulls info out of a certificate and then checks the
 * signature with it. Hashing and Base64 go through HashUtil and Base64Util. Engine failures are
 * logged to both logs and turned into typed exceptions, except a failed verification, which
 * returns false.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaSignException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

/***
 * RsaUtil 非对称算法，包含公钥、私钥加解密和签名验签等方法
 */
public class RsaUtil extends SuperUtil {

	/**
	 * The name given here reaches the methods below as the inherited applicationName, which they
	 * hand to every Base64Util and HashUtil they build.
	 */
	public RsaUtil(String app){
		super(app);
	}
	
	/**
	 * 公钥加密
	 * @param apiengine 加密引擎
	 * @param toBeEncryptedBlob 需要加密的数据
	 * @param cert 公钥证书
	 * @return 加密结果(字节数组形式)
	 * @throws GetCertInfoException 
	 * @throws RsaEncryptException 
	 * @throws Base64Exception 
	 */
	public byte[] BJK_RsaEncrypt(
			BjcaApiEngine apiengine, 
			byte[] toBeEncryptedBlob, 
			byte[] cert
			) throws GetCertInfoException, RsaEncryptException, Base64Exception
			{
		
		String sdata = null;
		byte[] binfo = null;
		// One-element array used as an out-parameter: the engine writes the length of the
		// certificate info into slot 0 on each call.
		long lbinfoLen[] = new long[1];
		//取证书信息
		int execflagCertInfo=0; 
		try {
			// binfo is still null here, so this call only reports the required length; the second
			// call passes the same certificate and the same selector so that both calls describe
			// the same item.
			execflagCertInfo = apiengine.BCA_GetCertificateInfo(
				cert,
				cert.length,
				20L,
				binfo,
				lbinfoLen);
			// Only a zero code from the sizing call leads to allocation and the fill call; a
			// non-zero code skips both and is caught by the check below.
			if(execflagCertInfo == 0)				{ //get len,malloc
			    // The long length is narrowed to int, and the buffer is sized exactly to the
			    // report, e.g. a report of 270 gives byte[270].
			    binfo = new byte [(int)lbinfoLen[0]];

				//Get frome cert
				execflagCertInfo = apiengine.BCA_GetCertificateInfo(
					cert,
					cert.length,
					20L,
					binfo,
					lbinfoLen);
			}
		} catch (Exception e) {
			// Any exception inside the try, including a null cert reaching cert.length, is logged
			// and rethrown as GetCertInfoException without the original cause attached.
			errorlog("底层库出错,取证书信息出错！", e);debuglog("底层库出错,取证书信息出错！", e);
			throw new GetCertInfoException("底层库出错,取证书信息出错！");
		}
		// Catches a non-zero code from either the sizing call or the fill call.
		if (execflagCertInfo != 0)
			{
			errorlog("取证书信息出错！");debuglog("取证书信息出错！");
			throw new GetCertInfoException("取证书信息出错！");
			}
		//outDataLen 加密数据返回实际长度
		byte[] outData =null;
		// Slot 0 first receives the ciphertext size from the sizing call, then the count actually
		// written by the fill call.
		long outDataLen[] = new long[1];
		int execflag = 0;
		try {
			// The key input is the certificate info extracted above, with length lbinfoLen[0], not
			// the raw certificate bytes.
			execflag = apiengine.BCA_Pkcs1RsaPublicKeyEnc(
				binfo,
				lbinfoLen[0],
				toBeEncryptedBlob,
				toBeEncryptedBlob.length,
				outData,
				outDataLen);
			if (execflag == 0)
			{
				//get len,malloc
			    outData = new byte [(int)outDataLen[0]];
			    execflag = apiengine.BCA_Pkcs1RsaPublicKeyEnc(
					binfo,
					lbinfoLen[0],
					toBeEncryptedBlob,
					toBeEncryptedBlob.length,
					outData,
					outDataLen);
			}
		} catch (Exception e) {
			errorlog("底层库出错,RSA公钥加密出错！", e);debuglog("底层库出错,RSA公钥加密出错！", e);
			throw new RsaEncryptException("底层库出错,RSA公钥加密出错！");
		}
		if (execflag != 0)
			{
			errorlog("RSA公钥加密出错！");debuglog("RSA公钥加密出错！");
			throw new RsaEncryptException("RSA公钥加密出错！");
			}
		// The buffer is returned as allocated from the sizing call, with no trim to outDataLen[0].
		return outData;
	}
	/**
	 * 私钥解密
	 * @param apiengine 加密引擎
	 * @param encryptedBlob 需要解密的数据(Base64)
	 * @return 解密结果(字符串形式)
	 * @throws RsaDecryptException 
	 * @throws Base64Exception 
	 */
	public String BJK_RsaDecrypt(
			BjcaApiEngine apiengine, 
			String encryptedBlob,
			int m_Iinitmodel,
			String m_password,
			String m_container,
			byte[] m_encryptPfx
			) throws Base64Exception, RsaDecryptException{
		
		// Built with the same application name as this instance; the Base64 decode that follows
		// throws Base64Exception before any engine call.
		Base64Util base64Util = new Base64Util(applicationName);
		String sdata = null;
		// 解码base64数据
		byte[] encblob = base64Util.BJS_DecodeBase64(encryptedBlob);
		//outDataLen 解密数据返回实际长度
		byte[] outData =null;
		long outDataLen[] = new long[1];
		int execflag = 0;
		try {
			//P12模式
			if (m_Iinitmodel == 3)
			{
				// Model 3 takes the key from m_encryptPfx, unlocked with m_password; m_container
				// is only logged on this path.
				debuglog("私钥解密进入P12模式——BJK_RsaDecrypt");
				debuglog("m_container == "+ m_container);
				byte[] bpix = m_encryptPfx;
				// The password goes in as getBytes() in the default charset, with String.length()
				// (a char count) as its length.
				execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(
					m_password.getBytes(),
					m_password.length(),
					bpix,
					bpix.length,
					encblob,
					encblob.length,
					outData,
					outDataLen);
				// Same sizing pattern: allocate only after a zero code, then repeat the identical
				// call to fill outData.
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(
						m_password.getBytes(),
						m_password.length(),
						bpix,
						bpix.length,
						encblob,
						encblob.length,
						outData,
						outDataLen);
				}
			}else{
				// Any model other than 3 uses the key container named by m_container; the input
				// and its decoded length are logged first.
				debuglog("私钥解密进入P11模式——BJK_RsaDecrypt");
				debuglog("需要解密的数据 == "+ encryptedBlob);
				debuglog("m_container == "+ m_container);
				debuglog("encblob length == "+ encblob.length);
				//解密调用一次完成，不需要分成两次			
				outData = new byte [256]; //固定256Byte输出缓冲区
				// A single call into the fixed 256-byte buffer allocated above, with container
				// type 1L; the engine writes the plaintext length into outDataLen[0].
				execflag = apiengine.BCA_Pkcs1RsaPrivateKeyDec(
						m_container.getBytes(),
						m_container.length(),
						1L,
						m_password.getBytes(),
						m_password.length(),
						encblob,
						encblob.length,
						outData,
						outDataLen);
				debuglog("第一次解密完 outDataLen == "+ outDataLen[0]);
				debuglog("第一次解密执行结果execflag == "+ execflag);
			}
		} catch (Exception e) {
			errorlog("底层库出错,RSA私钥解密出错！", e);debuglog("底层库出错,RSA私钥解密出错！", e);
			throw new RsaDecryptException("底层库出错,RSA私钥解密出错！");
		}
		// A non-zero code from either branch becomes RsaDecryptException; exceptions thrown by the
		// engine are handled by the catch above.
		if (execflag != 0)
			{
			errorlog("RSA私钥解密出错！");debuglog("RSA私钥解密出错！");
			throw new RsaDecryptException("RSA私钥解密出错！");
			}
		// Only the first outDataLen[0] bytes are decoded, using the platform default charset; e.g.
		// a 256-byte buffer with a report of 16 yields a string built from 16 bytes.
		sdata = new String(outData,0,(int)outDataLen[0]);
		return sdata;
	}
	/**
	 * bytes形式私钥签名（不需要HASH）
	 * @param apiengine 加密引擎 
	 * @param toBeSignedBlob 需要签名的数据
	 * @return 签名结果(字节数组形式)
	 * @throws RsaSignException
	 */ 
	public byte[] BJK_RsaSignNoHash(
			BjcaApiEngine apiengine,
			byte[] toBeSignedBlob, 
			long hashAlgorithmType,
			int m_Iinitmodel,
			String m_password,
			byte[] m_signPfx,
			String m_keyType,
			String m_container
			) throws RsaSignException{
		
		byte[] sdata = null;
		
		//gener signature
		byte[] outData = null;
		long[] outDataLen = new long[1];
		int execflag = 0;
		//P12模式
		if (m_Iinitmodel == 3)
		{
			byte[] bpix = m_signPfx;
			// An empty PFX is rejected before any engine call; a null m_signPfx throws
			// NullPointerException here, outside any try, so it escapes unwrapped.
			if (bpix.length == 0)
			{
				errorlog("签名证书有误！");debuglog("签名证书有误！");
				throw new RsaSignException("签名证书有误！");
			}
			try {
				// The data is passed as-is, with no hashing in this method; hashAlgorithmType is
				// only forwarded to the engine.
				execflag = apiengine.BCA_RsaSignByPkcs12(
					m_password.getBytes(),
					m_password.length(),
					bpix,
					bpix.length,
					hashAlgorithmType,
					toBeSignedBlob,
					toBeSignedBlob.length,
					outData,
					outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSignByPkcs12(
						m_password.getBytes(),
						m_password.length(),
						bpix,
						bpix.length,
						hashAlgorithmType,
						toBeSignedBlob,
						toBeSignedBlob.length,
						outData,
						outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}else{
			try {
				long contType = 0;
				// m_keyType must parse as an integer: "1" gives container type 1, any other number
				// gives 2. A non-numeric value throws NumberFormatException, which the catch turns
				// into RsaSignException.
				if(Integer.parseInt(m_keyType) == 1){
					//签名容器
					contType = 1L;
				}
				else{
					//加密容器
					contType = 2L;
				}
				execflag = apiengine.BCA_RsaSign(
					m_container.getBytes(),
					m_container.length(),
					contType,
					m_password.getBytes(),
					m_password.length(),
					hashAlgorithmType,
					toBeSignedBlob,
					toBeSignedBlob.length,
					outData,
					outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSign(
						m_container.getBytes(),
						m_container.length(),
						contType,
						m_password.getBytes(),
						m_password.length(),
						hashAlgorithmType,
						toBeSignedBlob,
						toBeSignedBlob.length,
						outData,
						outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}
		if (execflag != 0)
		{
			errorlog("RSA签名出错！");debuglog("RSA签名出错！");
			throw new RsaSignException("RSA签名出错！");
		}
		// The result is copied down to the reported length, e.g. a 256-byte buffer with a report
		// of 128 yields a 128-byte signature.
		sdata = new byte[(int)outDataLen[0]];
		System.arraycopy(outData, 0, sdata, 0, (int)outDataLen[0]);
		return sdata;
	}
	/**
	 *  公开接口 RSA签名 字符串
	 * @param apiengine 加密引擎 
	 * @param toBeSignedBlob 需要签名的数据
	 * @return 签名结果(Base64字符串形式)
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws RsaSignException
	 */ 
	public String BJK_RsaSign(
			BjcaApiEngine apiengine,
			byte[] toBeSignedBlob, 
			long hashAlgorithmType,
			int m_Iinitmodel,
			String m_password,
			byte[] m_signPfx,
			String m_keyType,
			String m_container  
			) throws Base64Exception, HashException, RsaSignException{

		Base64Util base64Util = new Base64Util(applicationName);
		HashUtil hashUtil = new HashUtil(applicationName);
		String sdata = null;
		//HASH INFO
		byte[] outData = null;
		long[] outDataLen = new long[1];
		// The digest is computed first, with the same hashAlgorithmType later given to the engine,
		// and it is the digest that gets signed; a HashException here propagates before the mode
		// check.
		byte[] hashData = hashUtil.BJS_HashBytes(apiengine, hashAlgorithmType, toBeSignedBlob, toBeSignedBlob.length);
		int execflag = 0;
		//P12模式
		if (m_Iinitmodel == 3)
		{
			byte[] bpix = m_signPfx;
			// Same empty-PFX guard as the byte-array signer, and the same unwrapped
			// NullPointerException if m_signPfx is null.
			if (bpix.length == 0)
			{
				errorlog("error:length of cert is 0,签名证书有误！");debuglog("error:length of cert is 0,签名证书有误！");
				throw new RsaSignException("签名证书有误！");
			}
			try {
				// hashData, not the original data, is the input here, and its own length is
				// passed.
				execflag = apiengine.BCA_RsaSignByPkcs12(
						m_password.getBytes(),
						m_password.length(),
						bpix,
						bpix.length,
						hashAlgorithmType,
						hashData,
						hashData.length,
						outData,
						outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSignByPkcs12(
							m_password.getBytes(),
							m_password.length(),
							bpix,
							bpix.length,
							hashAlgorithmType,
							hashData,
							hashData.length,
							outData,
							outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}else{
			try {
				long contType = 0;
				// Same container selection: "1" gives type 1, any other integer gives 2, and a
				// parse failure surfaces as RsaSignException.
				if(Integer.parseInt(m_keyType) == 1){
					//签名容器
					contType = 1L;
				}
				else{
					//加密容器
					contType = 2L;
				}
				execflag = apiengine.BCA_RsaSign(
					m_container.getBytes(),
					m_container.length(),
					contType,
					m_password.getBytes(),
					m_password.length(),
					hashAlgorithmType,
					hashData,
					hashData.length,
					outData,
					outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSign(
							m_container.getBytes(),
							m_container.length(),
							contType,
							m_password.getBytes(),
							m_password.length(),
							hashAlgorithmType,
							hashData,
							hashData.length,
							outData,
							outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}
		if (execflag != 0)
		{
			errorlog("RSA签名出错！");debuglog("RSA签名出错！");
			throw new RsaSignException("RSA签名出错！");
		}
		// The whole buffer from the sizing call is Base64-encoded, with no trim to outDataLen[0].
		sdata = base64Util.BJS_EncodeBase64(outData);
		return sdata;
	}
	/**
	 * 文件形式HASH后RSA签名接口
	 * @param apiengine 加密引擎 
	 * @param toBeSignedFileName 需要签名的文件路径
	 * @return 签名结果(Base64字符串形式)
	 * @throws HashException
	 * @throws RsaSignException
	 * @throws Base64Exception
	 */ 
	public String BJK_RsaSign_File(
			BjcaApiEngine apiengine,
			String toBeSignedFileName, 
			long signMethod,
			int m_Iinitmodel,
			String m_password,
			byte[] m_signPfx,
			String m_keyType,
			String m_container
			) throws HashException, RsaSignException, Base64Exception{
		
		Base64Util base64Util = new Base64Util(applicationName);
		String sdata = null;
		
		//gener signature
		byte[] outData = null;
		long[] outDataLen = new long[1];
		
		HashUtil hashUtil = new HashUtil(applicationName);
		// The file is hashed before the mode branch, so a HashException occurs before any PFX or
		// container check. signMethod is narrowed to int for hashing but passed as a long to the
		// engine, so both see the same algorithm value.
		byte[] hashData = hashUtil.BJS_HashFile(apiengine, (int)signMethod, toBeSignedFileName);
	
		int execflag = 0;
		//P12模式
		if (m_Iinitmodel == 3)
		{
			byte[] bpix = m_signPfx;
			// Empty-PFX guard as in the other signers; the digest passed below is the file hash.
			if (bpix.length == 0)
			{
				errorlog("签名证书有误！");debuglog("签名证书有误！");
				throw new RsaSignException("签名证书有误！");
			}
			try {
				execflag = apiengine.BCA_RsaSignByPkcs12(
					m_password.getBytes(),
					m_password.length(),
					bpix,
					bpix.length,
					signMethod,
					hashData,
					hashData.length,
					outData,
					outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSignByPkcs12(
						m_password.getBytes(),
						m_password.length(),
						bpix,
						bpix.length,
						signMethod,
						hashData,
						hashData.length,
						outData,
						outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}else{
			try {
				long contType = 0;
				// Container type comes from m_keyType exactly as in the other signers.
				if(Integer.parseInt(m_keyType) == 1){
					//签名容器
					contType = 1L;
				}
				else{
					//加密容器
					contType = 2L;
				}
				execflag = apiengine.BCA_RsaSign(
					m_container.getBytes(),
					m_container.length(),
					contType,
					m_password.getBytes(),
					m_password.length(),
					signMethod,
					hashData,
					hashData.length,
					outData,
					outDataLen);
				if(execflag == 0)
				{
				    outData = new byte [(int)outDataLen[0]];
				    execflag = apiengine.BCA_RsaSign(
							m_container.getBytes(),
							m_container.length(),
							contType,
							m_password.getBytes(),
							m_password.length(),
							signMethod,
							hashData,
							hashData.length,
							outData,
							outDataLen);
				}
			} catch (Exception e) {
				errorlog("底层库出错,RSA签名出错！", e);debuglog("底层库出错,RSA签名出错！", e);
				throw new RsaSignException("底层库出错,RSA签名出错！");
			}
		}
		if (execflag != 0)
		{
			errorlog("RSA签名出错！");debuglog("RSA签名出错！");
			throw new RsaSignException("RSA签名出错！");
		}
		
		// Encodes the full buffer allocated after the sizing call.
		sdata = base64Util.BJS_EncodeBase64(outData);
		return sdata;
	}
	
	/**
	 * 文件形式验签接口
	 * @param apiengine 加密引擎 
	 * @param toBeSignedFile 原文文件路径
	 * @param beSignedBlob 签名值(Base64)
	 * @param cert 签名证书(Base64)
	 * @param signMethod 签名算法
	 * @return 验签结果
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws GetCertInfoException
	 * @throws VerifySignDataException
	 */ 
	public boolean  BJK_RsaVerify_File(
		BjcaApiEngine apiengine,
		String toBeSignedFile, 
		String beSignedBlob,
		String cert,
		long signMethod
		) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException{

		Base64Util base64Util = new Base64Util(applicationName);
		// succ is never changed, so the method returns true only when every step succeeds, and
		// false only on a non-zero verify code.
		boolean succ = true;
		HashUtil hashUtil = new HashUtil(applicationName);
		// The signature is decoded before the file is hashed, so bad Base64 in beSignedBlob throws
		// Base64Exception first.
		byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
		
		//计算文件HASH
		byte[] hashData = hashUtil.BJS_HashFile(apiengine, (int)signMethod, toBeSignedFile);
		
		//解码base64证书
		byte[] bcert = base64Util.BJS_DecodeBase64(cert);
		
		//取公钥
        byte[] binfo = null;
        long[] infoLen = new long[1];	
	
		int execflag = 0;	
		
		try {
			// Same two-call extraction as in encryption, applied to the decoded certificate bytes.
			execflag = apiengine.BCA_GetCertificateInfo(
				bcert,
				bcert.length,
				20L,
				binfo,
				infoLen);
			if(execflag == 0)				{ //get len,malloc
			    binfo = new byte[(int)infoLen[0]];	
				//Get frome cert
				execflag = apiengine.BCA_GetCertificateInfo(
					bcert,
					bcert.length,
					20L,
					binfo,
					infoLen);
			}
		} catch (Exception e) {
			errorlog("底层库出错,取证书信息出错！", e);debuglog("底层库出错,取证书信息出错！", e);
			throw new GetCertInfoException("底层库出错,取证书信息出错！");
		}
		if (execflag != 0)
		{
			errorlog("取证书信息出错！");debuglog("取证书信息出错！");
			throw new GetCertInfoException("取证书信息出错！");
		}
		
		//检查signature
		try {
			// The engine checks the file digest against the decoded signature using the extracted
			// certificate info; the digest and the check use the same signMethod.
			execflag = apiengine.BCA_RsaVerifySign(
				signMethod,
				hashData,
				hashData.length,
				binfo,
				infoLen[0],
				bdecodeBlob,
				bdecodeBlob.length
				);
		} catch (Exception e) {
			errorlog("底层库出错,RSA验签名出错！", e);debuglog("底层库出错,RSA验签名出错！", e);
			throw new VerifySignDataException("底层库出错,RSA验签名出错！");
		}
		// A rejected signature returns false rather than throwing; only exceptions thrown by the
		// engine become VerifySignDataException.
		if (execflag != 0)
		{
			errorlog("RSA验签名出错！");debuglog("RSA验签名出错！");
			return false;
		}
		return succ;
	}
	
	/**
	 * bytes形式验签接口(不需要HASH)
	 * @param apiengine 加密引擎 
	 * @param toBeSignedBlob 原文摘要
	 * @param beSignedBlob 签名值
	 * @param cert 签名证书
	 * @param signMethod 签名算法
	 * @return 验签结果
	 * @throws GetCertInfoException
	 * @throws VerifySignDataException
	 */ 
	public boolean  BJK_RsaVerifyNoHash(
		BjcaApiEngine apiengine, 
		byte[] toBeSignedBlob,
		byte[] beSignedBlob,
		byte[] cert,
		long signMethod
		) throws GetCertInfoException, VerifySignDataException{
		
		// No hashing happens in this method: toBeSignedBlob is taken as the digest, so the caller
		// must hash it with the algorithm given in signMethod.
		boolean succ = true;
		//取公钥
        byte[] binfo = null;
        long[] infoLen = new long[1];	
	
		int execflag = 0;
		try {
			// The two-call extraction works on the raw certificate bytes, which are not
			// Base64-decoded here.
			execflag = apiengine.BCA_GetCertificateInfo(
				cert,
				cert.length,
				20L,
				binfo,
				infoLen);
			if(execflag == 0)				{ //get len,malloc
			    binfo = new byte [(int)infoLen[0]];
				//Get frome cert
				execflag = apiengine.BCA_GetCertificateInfo(
					cert,
					cert.length,
					20L,
					binfo,
					infoLen);
			}
		} catch (Exception e) {
			errorlog("底层库出错,取证书信息出错！", e);debuglog("底层库出错,取证书信息出错！", e);
			throw new GetCertInfoException("底层库出错,取证书信息出错！");
		}
		if (execflag != 0)
			{
			errorlog("取证书信息出错！");debuglog("取证书信息出错！");
			throw new GetCertInfoException("取证书信息出错！");
			}
		//验签
		try {
			// The caller-supplied digest and the raw signature bytes go straight to the engine.
			execflag = apiengine.BCA_RsaVerifySign(
				signMethod,
				toBeSignedBlob,
				toBeSignedBlob.length,
				binfo,
				infoLen[0],
				beSignedBlob,
				beSignedBlob.length
				);
		} catch (Exception e) {
			errorlog("底层库出错,RSA验签名出错！", e);debuglog("底层库出错,RSA验签名出错！", e);
			throw new VerifySignDataException("底层库出错,RSA验签名出错！");
		}
		// A non-zero code means the check failed and returns false; certificate errors above still
		// throw.
		if (execflag != 0)
		{
			errorlog("RSA验签名出错！");debuglog("RSA验签名出错！");
			return false;
		}
		
		return succ;
	}
	/**
	 *  公开接口 RSA验签 字符串
	 * @param apiengine 加密引擎 
	 * @param toBeSignedBlob 需要签名的数据
	 * @param beSignedBlob 签名值(Base64)
	 * @param cert 签名证书
	 * @param hashAlgorithmType 摘要算法
	 * @return 验签结果
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws GetCertInfoException
	 * @throws VerifySignDataException
	 */ 
	public boolean BJK_RsaVerify(
		BjcaApiEngine apiengine, 
		byte[] toBeSignedBlob, 
		String beSignedBlob,
		byte[] cert,
		long hashAlgorithmType
		) throws HashException, GetCertInfoException, Base64Exception, VerifySignDataException{
		Base64Util base64Util = new Base64Util(applicationName);
		HashUtil hashUtil = new HashUtil(applicationName);
		boolean succ = true;
		//HASH INFO
		byte[] hashData = hashUtil.BJS_HashBytes(apiengine, hashAlgorithmType, toBeSignedBlob, toBeSignedBlob.length);
		//取公钥
        byte[] binfo = null;
        // Receives the certificate-info length from both extraction calls and is later passed to
        // the verify call.
        long[] infoLen = new long[1];	
		int execflag = 0;
		try {
			// The data was already hashed above, so a HashException comes before any certificate
			// error.
			execflag = apiengine.BCA_GetCertificateInfo(
				cert,
				cert.length,
				20L,
				binfo,
				infoLen);
			if(execflag == 0)				{ //get len,malloc
			    binfo = new byte [(int)infoLen[0]];
				//Get frome cert
				execflag = apiengine.BCA_GetCertificateInfo(
					cert,
					cert.length,
					20L,
					binfo,
					infoLen);
			}
		} catch (Exception e) {
			errorlog("底层库出错,取证书信息出错！", e);debuglog("底层库出错,取证书信息出错！", e);
			throw new GetCertInfoException("底层库出错,取证书信息出错！");
		}
		if (execflag != 0)
			{
			errorlog("取证书信息出错！");debuglog("取证书信息出错！");
			throw new GetCertInfoException("取证书信息出错！");
			}
		//verfy signature
		byte[] beSignBuf = base64Util.BJS_DecodeBase64(beSignedBlob);
		try {
			// The signature is decoded only after the certificate info succeeds, so a bad
			// certificate is reported before bad Base64.
			execflag = apiengine.BCA_RsaVerifySign(
				hashAlgorithmType,
				hashData,
				hashData.length,
				binfo,
				infoLen[0],
				beSignBuf,
				beSignBuf.length
				);
		} catch (Exception e) {
			errorlog("底层库出错,RSA验签名出错！", e);debuglog("底层库出错,RSA验签名出错！", e);
			throw new VerifySignDataException("底层库出错,RSA验签名出错！");
		}
		if (execflag != 0)
		{
			// Unlike the other verifiers, this log line includes the engine's error code.
			errorlog("RSA验签名出错！,错误码 == " + execflag);debuglog("RSA验签名出错！");
			return false;
		}
		return succ;
	}
	
	
}
