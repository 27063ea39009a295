/*
 * Verifies PKCS#7 signatures by handing the work to two remote helper services. CertUtils hashes
 * the source bytes using the signer certificate taken from the signature. Certservice then checks
 * that hash against the original Base64 signature. Every verify and zip entry point ends in
 * verifyWithSignInfo, which also asks CertUtils for the signing time and copies the signer
 * certificate's fields into the result. Both services reply in JSON parsed into ResponseVO, whose
 * data field holds a second JSON document with the call-specific result. The zip variants first
 * unpack the archive and pick the source and signature entries by file suffix.
 */
package com.syrotro.abc.mapp.ygca.gwcw.impl.service;

import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.util.encoders.Base64;

import com.talbenix.CertUtils;
import com.talbenix.Certservice;
import com.syrotro.abc.mapp.ygca.algorithm.common.PKCS7SignedData;
import com.syrotro.abc.mapp.ygca.gwcw.common.types.YesnoEnum;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.HashCalculateRespDataVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.ResponseVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.SignInfoVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.SignTimeRespDataVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.SignVerifyRespDataVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.VerifyResultVO;
import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.X509CertVO;
import com.syrotro.abc.mapp.ygca.gwcw.service.ISignatureService;
import com.syrotro.abc.mapp.ygca.gwcw.util.StringUtil;
import com.syrotro.abc.mapp.ygca.gwcw.util.TransIdUtil;
import com.syrotro.abc.mapp.ygca.gwcw.util.ZipUtil;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.Map;

import xjyb.com.alibaba.fastjson.JSONObject;
import xjyb.org.bjca.sm4soft.util.ByteUtil;

/**
 * 国网CA的签名验签服务实现
 *
 */
public class GwcaSignatureService implements ISignatureService {
	/**
	 * Used only to turn String sources into bytes, so the same text always hashes to the same
	 * bytes whatever the platform default charset is.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");


	/**
	 * The text is encoded as UTF-8 before delegating, so it must have been signed as UTF-8 bytes
	 * to match.
	 */
	@Override
	public boolean verify(String source, String signedBase64) {
		if(source == null){
			throw new RuntimeException("原数据为空。");
		}
		if(signedBase64 == null){
			throw new RuntimeException("签名数据为空。");
		}
		byte[] sourceData = source.getBytes(UTF_8);
		return verify(sourceData, signedBase64);
	}

	/**
	 * Returns only the yes/no flag of verifyWithSignInfo: a rejected signature yields false, but
	 * any parsing or service failure propagates as a RuntimeException.
	 */
	@Override
	public boolean verify(byte[] sourceData, String signedBase64) {
		if(sourceData == null){
			throw new RuntimeException("原数据为空。");
		}
		if(signedBase64 == null){
			throw new RuntimeException("签名数据为空。");
		}
		VerifyResultVO result = verifyWithSignInfo(sourceData, signedBase64);		
		return result.getSuccessed().isYes();		
	}

	/**
	 * Throws with the service's own message when the reply reports failure, so callers only ever
	 * get successful replies; blank input throws before any parsing.
	 */
	private ResponseVO checkRespResult(String json) {
		if (StringUtil.isBlank(json)) {
			throw new RuntimeException("返回数据为空。");
		}
		ResponseVO resp = JSONObject.parseObject(json, ResponseVO.class);
		if (!resp.successed()) {
			throw new RuntimeException(resp.getMessage());
		}
		return resp;
	}

	/**
	 * A failed check returns a result marked NO, while every exception raised inside the try,
	 * including service errors from checkRespResult, is rethrown wrapped in one RuntimeException
	 * with the original as its cause.
	 */
	@Override
	public VerifyResultVO verifyWithSignInfo(byte[] sourceData, String signedBase64) {
		if(sourceData == null){
			throw new RuntimeException("原数据为空。");
		}
		if(signedBase64 == null){
			throw new RuntimeException("签名数据为空。");
		}
		VerifyResultVO resultVO = new VerifyResultVO();

		try {
			PKCS7SignedData pkcs7SignedData = new PKCS7SignedData();
			// The signer certificate read from the signature drives both the hash request and the
			// certificate info returned to the caller.
			pkcs7SignedData.loadBase64(signedBase64.getBytes());
			Certificate cert = pkcs7SignedData.getSignerX509Cert();
			System.out.println(cert.getIssuer().toString());
			// A fresh transaction id is made for each call, and serviceCode and signCert are sent
			// as empty strings.
			String transId = TransIdUtil.next();
			String serviceCode = "";
			// The source is hashed remotely with the signer certificate (Base64 of its DER
			// encoding) passed along, and hashSignVerify checks that hash rather than the raw
			// data.
			String reqDocHash =  hashBase64(sourceData,Base64.toBase64String(cert.getEncoded()));
			String signValue = signedBase64;
			String signCert = "";
			String json = Certservice.getInstance().hashSignVerify(transId, serviceCode, reqDocHash, signValue, signCert);
			System.out.println("--->hashSignVerify:"+json);
			ResponseVO respEntity = checkRespResult(json);
			// A successful reply with no data part is treated as an error, not as a failed
			// verification.
			if (respEntity.getData() == null) {
				throw new RuntimeException("验签数据为空。");
			}
			SignVerifyRespDataVO respData = JSONObject.parseObject(respEntity.getData(), SignVerifyRespDataVO.class);
			resultVO.setSuccessed(respData.successed()?YesnoEnum.YES:YesnoEnum.NO);
				
			SignInfoVO signInfo = new SignInfoVO();
			//请求签名值转为签名时间
			signInfo.setSignTime(parseSignTime(signedBase64));
			signInfo.setCertInfo(convert(cert));				
			resultVO.setSignInfo(signInfo);				
			return resultVO;
			
		} catch (Exception e) {
			throw new RuntimeException("解析PKCS7格式失败。",e);
		}
	}

	/**
	 * The raw bytes are Base64-encoded because hashCalc sends text; for example, the three bytes
	 * of "abc" go out as "YWJj".
	 */
	private String hashBase64(byte[] data,String cert){
		String reqDoc = Base64.toBase64String(data);
		return hashCalc(reqDoc,cert).getHash();
	}
	
	/**
	 * Both arguments are Base64 text and must be non-blank; returns null when a successful reply
	 * has no data part.
	 */
	private HashCalculateRespDataVO hashCalc(String reqDoc,String cert){
		if(StringUtil.isBlank(reqDoc)){
			throw new RuntimeException("参数错误：reqDoc为空。");
		}
		if(StringUtil.isBlank(cert)){
			throw new RuntimeException("参数错误：cert为空。");
		}
		String json = CertUtils.getInstance().hashCalc(reqDoc, cert);
		System.out.println("--->hashCalc:"+json);
		checkRespResult(json);
		ResponseVO respEntity = JSONObject.parseObject(json, ResponseVO.class);
		if (respEntity.getData() != null) {
			return JSONObject.parseObject(respEntity.getData(), HashCalculateRespDataVO.class);
		}
		return null;
	}
	
	private Date parseSignTime(String signValue){
		SignTimeRespDataVO respData = getSignTime(signValue);		
		return respData.convertSignTime();
	}
	
	/**
	 * Returns null when the reply carries no data part.
	 */
	private SignTimeRespDataVO getSignTime(String signValue){
		String json = CertUtils.getInstance().getSignTime(signValue);
		System.out.println("--->getSignTime:"+json);
		ResponseVO respEntity = JSONObject.parseObject(json, ResponseVO.class);
		if (respEntity.getData() != null) {
			return JSONObject.parseObject(respEntity.getData(), SignTimeRespDataVO.class);
		}
		return null;
	}

	/**
	 * 证书信息转为X509CertVO
	 */
	private X509CertVO convert(Certificate cert){
		X509CertVO x509Cert = new X509CertVO();		
		// Subject and issuer are kept as distinguished-name strings, and the validity bounds as
		// java.util.Date values.
		x509Cert.setSerialNumber(toHexString(cert.getSerialNumber()));
		x509Cert.setSubject(cert.getSubject().toString());
		x509Cert.setIssuer(cert.getIssuer().toString());
		x509Cert.setBeginDate(cert.getStartDate().getDate());
		x509Cert.setEndDate(cert.getEndDate().getDate());
		
		return x509Cert;
	}

	/**
	 * 证书SN（国密CA)
	 */
	private String toHexString(ASN1Integer asn1){		
		try {
			//String:30065002045b17afa0
			String certSN = ByteUtil.bytes2hex(asn1.getEncoded()).toLowerCase();
			// DER writes an INTEGER as a tag byte, a length byte, then the value. Dropping the
			// first four hex digits therefore leaves the value's bytes when the serial is short
			// enough to need only one length byte.
			return certSN.substring(4);
		} catch (Exception e) {
			System.out.println("ASN1Integer转Hex失败。");
		    e.printStackTrace();
		    return asn1.toString();
		}
	}

	/**
	 * Takes the archive as Base64 text; after decoding, it follows the same path as
	 * verifyZip(byte[]).
	 */
	public boolean verifyZip(String zipBase64) {
		if(StringUtil.isBlank(zipBase64)){
			throw new RuntimeException("参数错误：zipBase64为空。");
		}
		byte[] zipData = Base64.decode(zipBase64);
		Map<String,byte[]> map = ZipUtil.unzipFile(zipData);
		byte[] sourceData = getSourceData(map);
		byte[] signedData = getSignedData(map);
		String signedBase64 = new String(signedData);
		return verify(sourceData,signedBase64);
		
	}

	@Override
	public boolean verifyZip(byte[] zipData) {
		if(zipData == null){
			throw new RuntimeException("参数错误：zipData为空。");
		}
		// Entries are looked up by the lowercase suffix that ZipUtil uses as the key. The .sign
		// entry holds Base64 text, so decoding it with the platform charset keeps its ASCII
		// characters intact.
		Map<String,byte[]> map = ZipUtil.unzipFile(zipData);
		byte[] sourceData = getSourceData(map);
		byte[] signedData = getSignedData(map);
		String signedBase64 = new String(signedData);
		return verify(sourceData,signedBase64);
	}

	@Override
	public VerifyResultVO verifyZipWithSignInfo(byte[] zipData) {
		if(zipData == null){
			throw new RuntimeException("参数错误：zipData为空。");
		}
		Map<String,byte[]> map = ZipUtil.unzipFile(zipData);
		byte[] sourceData = getSourceData(map);
		byte[] signedData = getSignedData(map);
		String signedBase64 = new String(signedData);
		return verifyWithSignInfo(sourceData,signedBase64);
	}

	/**
	 * Prefers an .xbrl entry over an .xml one when an archive has both.
	 */
	private byte[] getSourceData(Map<String,byte[]> map){
		if(map.containsKey(".xbrl")){
			return map.get(".xbrl");
		}else if(map.containsKey(".xml")){
			return map.get(".xml");
		}else{
			throw new RuntimeException("原数据不存在。");
		}
	}

	/**
	 * An archive with no .sign entry is an error, not a false result.
	 */
	private byte[] getSignedData(Map<String,byte[]> map){
		if(map.containsKey(".sign")){
			return map.get(".sign");
		}else{
			throw new RuntimeException("签名数据不存在。");
		}
	}


}
