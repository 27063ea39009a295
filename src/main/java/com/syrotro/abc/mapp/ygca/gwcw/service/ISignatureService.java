package com.syrotro.abc.mapp.ygca.gwcw.service;

import com.syrotro.abc.mapp.ygca.gwcw.domain.vo.VerifyResultVO;

/**
 * 签名验签服务接口
 *
 */
public interface ISignatureService {
	/**
	 * 用证书验签
	 * @param source 源数据
	 * @param signedBase64 PKCS7格式签名数据(base64)
	 * @return 是否验签通过
	 */
	boolean verify(String source, String signedBase64);
	
	/**
	 * 用证书验签
	 * @param sourceData 源数据
	 * @param signedBase64 PKCS7格式签名数据(base64)
	 * @return 是否验签通过
	 */
	boolean verify(byte[] sourceData, String signedBase64);
	
	/**
	 * 验签zip包
	 * @param zip zip包数据
	 * @return 是否验签通过
	 */
	boolean verifyZip(byte[] zip);	
	
	/**
	 * 带签名信息的验签
	 * @param sourceData 源数据
	 * @param signedBase64 PKCS7格式签名数据(base64)
	 * @return 验签结果及签名信息
	 */
	public VerifyResultVO verifyWithSignInfo(byte[] sourceData, String signedBase64);
	
	/**
	 * 验签zip包，返回签名者信息
	 * @param zip zip包数据
	 * @return 签名者信息
	 */
	public VerifyResultVO verifyZipWithSignInfo(byte[] zip);
}
