/*
 * Wraps the native timestamp calls of BjcaApiEngine: it builds a timestamp request, creates a
 * signed response, and decodes a response to check its hash or to extract its time, hash or
 * signing certificate. Most native calls are made twice. The first pass uses a null output buffer
 * to learn the length, the buffer is allocated, and the second pass fills it. Blobs cross the API
 * as Base64 through Base64Util. A native exception or a nonzero return code is logged and rethrown
 * as TsException.
 */
package xjyb.cn.org.bjca.jni.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.TsException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

public class TsUtil extends SuperUtil{
	
	public TsUtil(String applicationName){
		super(applicationName);
	}
	
	/**
	 * Returns the request bytes built from the first dataLen bytes of data with algorithm ALGID,
	 * Base64-encoded. If the first pass fails, no buffer is allocated and the error check below
	 * throws.
	 */
	public String BJT_TSRequest(BjcaApiEngine apiengine,byte[] data,int dataLen,long ALGID)throws TsException,Base64Exception{

		Base64Util base64Util = new Base64Util(applicationName);
		
		String strdata = null;

		byte[] dhash = null;
		long[] long1 = new long[1];
		int execflag = 0;
		try {
			// first call reports the required buffer length, second call fills the buffer
			execflag = apiengine.BCA_CreatTSREQ(data, dataLen, ALGID, dhash, long1);
			if(execflag == 0 ){
				dhash = new byte[(int) long1[0]];
				execflag = apiengine.BCA_CreatTSREQ(data, dataLen, ALGID, dhash, long1);
			}
		} catch (Exception e) {
			errorlog("底层库出现错误,时间戳请求出错！",e);
			debuglog("底层库出现错误,时间戳请求出错！",e);
			throw new TsException("底层库出现错误,时间戳请求出错！");
		}
		// A nonzero code from either pass ends up here.
		if(execflag != 0){
			errorlog("时间戳请求出错,错误码 == "+execflag);
			debuglog("时间戳请求出错,错误码 == "+execflag);
			throw new TsException("时间戳请求出错！");
		}

		strdata = base64Util.BJS_EncodeBase64(dhash);
		
		return strdata;
	}
	/**
	 * An m_Iinitmodel of 3 signs with m_password and the m_signPfx blob; any other value signs
	 * with the key in m_container, chosen by m_keyType. toBeSignedBlob is decoded before the try
	 * block, so a Base64Exception reaches the caller unwrapped.
	 */
	public String BJT_TSResponse(BjcaApiEngine apiengine,String toBeSignedBlob,
		 int m_Iinitmodel,String m_password,byte[] m_signPfx,String m_keyType,
		 String m_container)throws Base64Exception,TsException{

		Base64Util base64Util = new Base64Util(applicationName);
		
		String sdata = null;
		byte[] outData = null;
		long[] outDataLen = new long[1];
		byte[] toBeData = base64Util.BJS_DecodeBase64(toBeSignedBlob);
	
		int execflag = 0;
		try{
		if (m_Iinitmodel == 3) {
			// getBytes uses the platform default charset, so the PIN bytes depend on it.
			byte[] pin = m_password.getBytes();
			byte[] bpix = m_signPfx;
			execflag= apiengine.BCA_CreatTSResponseByP12(toBeData,toBeData.length,pin,pin.length,bpix,bpix.length,outData,outDataLen);
			if(execflag == 0){
				outData = new byte[(int)outDataLen[0]];
				execflag= apiengine.BCA_CreatTSResponseByP12(toBeData,toBeData.length,pin,pin.length,bpix,bpix.length,outData,outDataLen);
			}
		} else {
			long keyUsage = 0;
			// "1" maps to usage 1 and any other number to 2. A non-numeric m_keyType throws
			// NumberFormatException, which the catch below turns into TsException.
			if(Integer.parseInt(m_keyType) == 1){
				keyUsage = 1L;
			}else{
				keyUsage = 2L;
			}
			execflag = apiengine.BCA_CreatTSResponse(toBeData,toBeData.length,keyUsage,m_container.getBytes(),m_container.length(),outData,outDataLen);
			if(execflag == 0){
				outData = new byte[(int)outDataLen[0]];
				execflag = apiengine.BCA_CreatTSResponse(toBeData,toBeData.length,keyUsage,m_container.getBytes(),m_container.length(),outData,outDataLen);
			}
		}
		} catch (Exception e) {
			errorlog("底层库出现错误,时间戳返回出错！",e);
			debuglog("底层库出现错误,时间戳返回出错！",e);
			throw new TsException("底层库出现错误,时间戳返回出错！");
		}
		if(execflag != 0){
			errorlog("时间戳返回出错,错误码 == "+execflag);
			debuglog("时间戳返回出错,错误码 == "+execflag);
			throw new TsException("时间戳返回出错！");
		}

		sdata = base64Util.BJS_EncodeBase64(outData);
		
		return sdata;
	}
	
	/**
	 * Returns true only when the hash embedded in the response is byte-for-byte equal to a fresh
	 * hash of toBeSignedBlob under hashMethod. Only hValue is sized from the first pass. time has
	 * a fixed 25 bytes and signCert is as long as the whole decoded response.
	 */
	public boolean BJT_TSVerify(BjcaApiEngine apiengine,String toBeSignedBlob, String beSignedBlob,
			long hashMethod)throws Base64Exception,TsException,HashException{

		
		Base64Util base64Util = new Base64Util(applicationName);
		HashUtil hashUtil = new HashUtil(applicationName);
		
		byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
		
		byte[] time=new byte[25];
		long[] hAlg = new long[1];
		byte[] hValue = null;
		long[] hlen = new long[1];
		byte[] signCert = new byte[bdecodeBlob.length];
		long[] signlen = new long[1];
		int execflag = 0;
		try {
			execflag = apiengine.BCA_DecodeTSRESPInfo(bdecodeBlob, bdecodeBlob.length, time, hAlg, hValue, hlen, signCert, signlen);
			if (execflag == 0) {
				hValue = new byte[(int) hlen[0]];
				execflag = apiengine.BCA_DecodeTSRESPInfo(bdecodeBlob, bdecodeBlob.length, time, hAlg, hValue, hlen, signCert, signlen);
			}
		} catch (Exception e) {
			errorlog("底层库出现错误,时间戳解码出错！",e);
			debuglog("底层库出现错误,时间戳解码出错！",e);
			throw new TsException("底层库出现错误,时间戳解码出错！");
		}
		if (execflag != 0) {
			errorlog("时间戳解码出错,错误码 == "+execflag);
			debuglog("时间戳解码出错,错误码 == "+execflag);
			throw new TsException("时间戳解码出错！");
		}
		// The hash covers the default-charset bytes of the string as given, not its Base64-decoded
		// content.
		byte[] hashToBeBlob = hashUtil.BJS_HashBytes(apiengine,hashMethod,
				toBeSignedBlob.getBytes(),toBeSignedBlob.getBytes().length);
		if (Arrays.equals(hValue, hashToBeBlob)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Decodes the response like BJT_TSVerify but sizes both hValue and signCert from the first
	 * pass. It returns the signing certificate as Base64 when the hashes match and null when they
	 * differ.
	 */
	public String BJT_TSVerify_cert(BjcaApiEngine apiengine,String toBeSignedBlob, String beSignedBlob,
			long hashMethod)throws Base64Exception,TsException,HashException{

		Base64Util base64Util = new Base64Util(applicationName);
		HashUtil hashUtil = new HashUtil(applicationName);
		
		byte[] bdecodeBlob = base64Util.BJS_DecodeBase64(beSignedBlob);
		
		byte[] time=new byte[25];
		long[] hAlg = new long[1];
		byte[] hValue = null;
		long[] hlen = new long[1];
		byte[] signCert = null;
		long[] signlen = new long[1];
		int execflag = 0;
		try {
			execflag = apiengine.BCA_DecodeTSRESPInfo(bdecodeBlob, bdecodeBlob.length, time, hAlg, hValue, hlen, signCert, signlen);
			if (execflag == 0) {
				signCert = new byte[(int) signlen[0]];
				hValue = new byte[(int) hlen[0]];
				execflag = apiengine.BCA_DecodeTSRESPInfo(bdecodeBlob, bdecodeBlob.length, time, hAlg, hValue, hlen, signCert, signlen);
			}
		} catch (Exception e) {
			errorlog("底层库出现错误,时间戳解码出错！",e);
			debuglog("底层库出现错误,时间戳解码出错！",e);
			throw new TsException("底层库出现错误,时间戳解码出错！");
		}
		if (execflag != 0) {
			errorlog("时间戳解码出错,错误码 == "+execflag);
			debuglog("时间戳解码出错,错误码 == "+execflag);
			throw new TsException("时间戳解码出错！");
		}
		byte[] hashToBeBlob = hashUtil.BJS_HashBytes(apiengine,hashMethod,
				toBeSignedBlob.getBytes(),toBeSignedBlob.getBytes().length);
		String signCertBase64 = base64Util.BJS_EncodeBase64(signCert);
		if (Arrays.equals(hValue, hashToBeBlob)) {
			return signCertBase64;
		} else {
			return null;
		}
	}

	/**
	 * tRep is a raw response, not Base64. It is decoded in a single pass into fixed buffers: 50
	 * bytes for the hash and tRep.length for the certificate. type 1 gives the time, 2 the hash, 3
	 * the certificate, and any other value gives null.
	 */
	public String BJT_TS_GetInfo(BjcaApiEngine apiengine,byte[] tRep,int type) throws TsException, Base64Exception, ParseException{
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] time=new byte[25];
		long[] hAlg = new long[1];
		byte[] hValue = new byte[50];
		long[] hlen = new long[1];
		byte[] signCert = new byte[tRep.length];
		long[] signlen = new long[1];
		int rv = 0;
		try {
			rv = apiengine.BCA_DecodeTSRESPInfo(tRep, tRep.length, time, hAlg, hValue, hlen, signCert, signlen);
		} catch (Exception e) {
			errorlog("底层库出现错误,时间戳解码出错！",e);
			debuglog("底层库出现错误,时间戳解码出错！",e);
			throw new TsException("底层库出现错误,时间戳解码出错！");
		}
		if(rv == 0){
			switch(type){
			case 1:
				int i;
				// The time text is NUL-terminated; stop at the first zero byte or after all 25
				// bytes.
				for(i=0; (i<time.length) && time[i]!=0; i++){}
				String tc = new String(time, 0, i);
				// The text is read as GMT and printed in the default zone. For example, a time of
				// 080000 shows as 16:00:00 when the default zone is UTC+8. Text that does not
				// match the pattern throws ParseException.
				SimpleDateFormat tmp_sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				tmp_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date tmp_date = tmp_sdf.parse(tc);
				tmp_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				tmp_sdf.setTimeZone(TimeZone.getDefault());
				return tmp_sdf.format(tmp_date);
			case 2:
				// Trims the buffer to the length the library reported.
				return base64Util.BJS_EncodeBase64(Arrays.copyOf(hValue, (int) hlen[0]));
			case 3:
				return base64Util.BJS_EncodeBase64(Arrays.copyOf(signCert, (int) signlen[0]));
			}
			return null;
		}else{
			errorlog("时间戳解码出错,错误码 == "+rv);
			debuglog("时间戳解码出错,错误码 == "+rv);
			throw new TsException("时间戳解码出错！");
		}
	}
}
