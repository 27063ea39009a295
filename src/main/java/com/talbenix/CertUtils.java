/*
 * Facade over a CertUtilsImpl class loaded through a separate class loader from Loader, offering
 * certificate requests, key pairs, hashing, signing, PKCS#7 and timestamp operations. Each public
 * method looks up the same-named method on the implementation by reflection, invokes it with its
 * arguments and casts the result to String. The singleton constructor sets the thread's context
 * class loader, loads the class and stores the instance returned by its static getInstance.
 * Reflection failures become RuntimeException with the message "调用出错". Exceptions thrown by the
 * implementation are unwrapped and passed to ExeptionTrans.handler, and are rethrown wrapped if
 * that handler returns.
 */
package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

public class CertUtils {
	
	/**
	 * 通过独立类加载器加载的实现类实例，所有方法均反射调用
	 */
	private static Object implInstance;

	private CertUtils() {
		try {
			// The context class loader is set only on the thread that first triggers getInstance;
			// other threads keep their own.
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			// Passing false skips static initialization at load time; it happens when the static
			// getInstance method is invoked on the next lines.
			Class<?> implClass = Class.forName("com.talbenix.CertUtilsImpl",	false, Loader.getClassLoader());
			Method getInstanceMethod = implClass.getMethod("getInstance");
			// The receiver is null because getInstance is static on the implementation class.
			implInstance = getInstanceMethod.invoke(null);

		} catch (Exception e) {
			// Because this runs inside the holder's static initializer, the first failure reaches
			// callers as ExceptionInInitializerError, and later calls get NoClassDefFoundError.
			throw new RuntimeException("初始化出错", e);
		}
	}

	private static class Holder {
		private static final CertUtils INSTANCE = new CertUtils();
	}

	/**
	 * The first call triggers loading of the implementation, so any loader problem surfaces here
	 * rather than when the class is loaded.
	 */
	public final static CertUtils getInstance() {
		return Holder.INSTANCE;
	}
	

		
	/**
	* 根据Credential Management生成请求证书
	* 
	* @param dn 证书DN信息
	* 		例：C=CN,L=Area,O=Example Org,OU=Example Unit,CN=Example Common Name
	* 		注意:请严格按照此模板格式，默认先填写N_C_L_O_OU_CN属性,请以_分割
	*
	* @param publicKey String类型,BASE64格式,加密密钥公钥
	* 
	* @return 返回结果
	*  例：MIHCAgEAhMK6AgUAMIGqBhMqgoaOZoEGAYEBgmQIAYMEMwQxMCewCBMGQ049bXl...
	*  P10转BASE64格式
	*/

	public String initP10(String dn, String publicKey) {
		try {
			// The lookup needs a public method with exactly this name and two String parameters;
			// otherwise NoSuchMethodException becomes a RuntimeException.
			Method method = implInstance.getClass().getMethod("initP10", String.class,String.class);
			// A non-String return value would throw ClassCastException, which none of the catch
			// clauses handle.
			return (String)method.invoke(implInstance,dn,publicKey);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			// The real cause is taken out of the reflection wrapper so the handler sees the
			// implementation's own exception.
			ExeptionTrans.handler(e.getCause());
			// Reached only if the handler returns normally; the cause is then rethrown inside a
			// RuntimeException.
			throw new RuntimeException(e.getCause());
		}
	}



	/**
	* 生成CSR(Certificate Signing Request)证书签名请求
	*
	* @param dn 证书信息
	* 		例：C=CN,L=Area,O=Example Org,OU=Example Unit,CN=Example Common Name
	* 		注意:请严格按照此模板格式输入
	* 		C_L_O_OU_CN
	*
	* @param publicKey 签名密钥公钥BASE64
	*
	* @return 返回结果
	*  例：MIHCAgEAhMK6AgUAMIGqBhMqgoaOZoEGAYEBgmQIAYMEMwQxMCewCBMGQ049bXl...
	*  P10转BASE64格式
	*/
	public String generaterP10(String dn, String publicKey, String sm2Sign) {
		try {
			// The three-parameter signature must match; the extra sm2Sign argument is passed
			// through unchanged.
			Method method = implInstance.getClass().getMethod("generaterP10", String.class,String.class,String.class);
			return (String) method.invoke(implInstance,dn,publicKey,sm2Sign);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * hash计算
	 * @param cert BASE64格式
	 */
	public String hashCalc(String reqDoc,String cert) {
		try {
			// The Method is looked up again on every call; nothing is cached between calls.
			Method method = implInstance.getClass().getMethod("hashCalc", String.class,String.class);
			return (String) method.invoke(implInstance,reqDoc,cert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	* 根据key从p12证书文件中获取私钥，并对原文进行加密
	*
	* @param p12Cert 用户pfx证书，BASE64
	*
	* @param oriData 需要加密的hex数据
	* 
	* @return 返回结果
	*  例：fhsduhsihgos...
	*  数字信封
	*/
	public String getEncData(String p12Cert, String oriData) {
		try {
			Method method = implInstance.getClass().getMethod("getEncData", String.class,String.class);
			// Both arguments go to the implementation as given; format checks for the Base64
			// certificate or hex data happen only there, if at all.
			return (String) method.invoke(implInstance,p12Cert,oriData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 生成公钥和私钥--密钥对生成
	 */
	public String genKeyPairs() {
		try {
			// A lookup with no parameter types, so the implementation must declare genKeyPairs
			// without arguments.
			Method method = implInstance.getClass().getMethod("genKeyPairs");
			return (String) method.invoke(implInstance);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 字符串hash值签名
	 * 
	 * @param privateKey private密钥的base64
	 * @param hash hash的Hex格式
	 */
	public String signHash(String privateKey,String hash) {
		try {
			Method method = implInstance.getClass().getMethod("signHash", String.class,String.class);
			// The argument order is private key first, then hash, and it must match the
			// implementation's parameter order exactly, because both are Strings and a swap would
			// not be caught.
			return (String) method.invoke(implInstance,privateKey,hash);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 生成pkcs7，获取签名请求信息
	 * 
	 * @param newP10 字符串形式
	 * @param cst  publicKey --- Base64
	 * @param privateKey private --- Base64
	 */
	public String genPkcs7(String newP10, String cst,
							   String privateKey) {
		try {
			Method method = implInstance.getClass().getMethod("genPkcs7", String.class,String.class,String.class);
			// All three values are forwarded in the declared order: request, certificate, private
			// key.
			return (String) method.invoke(implInstance,newP10,cst,privateKey);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 把加密私钥转为解密私钥--Base64
	 * @param signCertPrivateKey  --- Base64
	 * @param encPrivateKey  --- Base64
	 */
	public String decryptPrivateKey(String signCertPrivateKey, String encPrivateKey) {
		try {
			Method method = implInstance.getClass().getMethod("decryptPrivateKey", String.class,String.class);
			// The signing-certificate key is passed first and the encrypted key second, matching
			// the lookup by two String parameters.
			return (String) method.invoke(implInstance,signCertPrivateKey,encPrivateKey);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 功能描述：产生请求时间戳
	 * 接口定义：createTimestampRequest
	 * 
	 * @param requestType  请求数据类型,hex
	 * @param hashAlgorithm  hash算法 默认 SHA1;
	 * 						支持 SHA256; //目前不支持，传入算法不会处理
	 * 						支持 SM3;  //目前不支持，传入算法不会处理
	 * 						支持 SHA1;
	 * @param inData  原文数据
	 * @return  时间戳请求
	 */
	public String createTsRequest(String requestType, String hashAlgorithm, String inData) {
		try {
			Method method = implInstance.getClass().getMethod("createTsRequest", String.class,String.class, String.class);
			// hashAlgorithm is forwarded as given; this facade applies no default and does no
			// validation.
			return (String) method.invoke(implInstance,requestType,hashAlgorithm,inData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 功能描述：验证时间戳的有效性
	 * 接口定义：verifyTimestampValidity
	 * 
	 * @param timestampResponse  时间戳响应数据
	 * @param hashAlgorithm  hash算法摘要
	 * 						默认 SHA1;
	 * 						支持 SM3; //目前不支持，传入算法不会处理
	 * 						支持 SHA1;
	 * @param signAlgorithm  签名算法，目前不支持
	 */
	public String verifyTsValidity(String timestampResponse, String hashAlgorithm, String signAlgorithm) {
		try {
			Method method = implInstance.getClass().getMethod("verifyTsValidity", String.class,String.class, String.class);
			// signAlgorithm is passed through like the other arguments; whether it is used is
			// decided by the implementation.
			return (String) method.invoke(implInstance,timestampResponse,hashAlgorithm,signAlgorithm);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 功能描述：获取时间戳基本信息
	 * 接口定义：getTsInfo
	 * 
	 * @param timestampResponse 时间戳响应数据
	 */
	public String getTsInfo(String timestampResponse) {
		try {
			// A single-argument lookup; a null response string is forwarded to the implementation
			// rather than rejected here.
			Method method = implInstance.getClass().getMethod("getTsInfo", String.class);
			return (String) method.invoke(implInstance,timestampResponse);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 功能描述：获取时间戳详细信息
	 * 接口定义：getTSDetail
	 * @param timestampResponse 时间戳响应数据
	 * @param itemNumber 数据项编号
	 * 				subject：主题 支持
	 * 				issuer: 签发证书 支持
	 * 				certSN: 证书序列号 不支持，返回空字符串
	 * 				serialNumber:序列号 支持
	 * 				hashAlgorithm: hash算法 支持
	 * 				time: 签发时间 支持
	 * 				issuerName:签发机构  不支持，返回空字符串
	 * 				selfSignSign: 自签名 不支持，返回空字符串
	 * 				selSignFlag: 自签名标志 不支持，返回空字符串
	 * 				subjectKey: 主题密钥 不支持，返回空字符串
	 * 				notBefore: 证书有效期起始 支持
	 * 				notAfter: 证书有效期终止日 支持
	 */
	public String getTsDetail(String timestampResponse, String itemNumber) {
		try {
			Method method = implInstance.getClass().getMethod("getTsDetail", String.class,String.class);
			// itemNumber is forwarded unchanged, so which item names are answered, and what comes
			// back for unsupported ones, depends on the implementation.
			return (String) method.invoke(implInstance,timestampResponse,itemNumber);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * 功能描述：获得签名时间
	 * 接口定义：getSignTime
	 * 
	 * @param signture base64 格式pkcs#7签名
	 */
	public String getSignTime(String signture) {
		try {
			Method method = implInstance.getClass().getMethod("getSignTime", String.class);
			// Like every method here, the result comes from the implementation instance created
			// once by the singleton constructor.
			return (String) method.invoke(implInstance,signture);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	
}
