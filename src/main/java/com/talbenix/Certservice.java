/*
 * Exposes a process-wide singleton whose public methods each hand their String arguments, by
 * reflection, to a method of the same name on an implementation object obtained through Loader's
 * class loader. The first call to getInstance initializes Holder, which runs the private
 * constructor once. The constructor sets the calling thread's context class loader, loads
 * com.talbenix.CertserviceImpl and stores the result of its static getInstance in the static impl
 * field. Each forwarding method then looks up its target by name and an all-String parameter list,
 * invokes it on impl and casts the result to String. Reflection failures become RuntimeException;
 * anything thrown inside the target is passed to ExeptionTrans.handler first and, if that returns,
 * is rethrown wrapped.
 */
package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

/**
 * Holds no per-instance state; every public method reads only the static impl and the arguments it
 * is given, so callers can share the single instance across threads as far as this class is
 * concerned.
 */
public class Certservice {

	/**
	 * Written once by the constructor before INSTANCE is published, then read by every forwarding
	 * method through impl.getClass(). It is typed Object, so no member of the implementation can
	 * be reached here except through reflection.
	 */
	private static Object impl;
	/**
	 * Private, so the only way to run it is Holder's static initializer. Any failure aborts that
	 * initializer, and no instance is ever handed out.
	 */
	private Certservice() {

		// The implementation lives in a nested jar and is reached only through its class loader.
		try {
			// This changes the context class loader of whichever thread first calls getInstance,
			// and the change remains after the constructor returns. Other threads keep their own
			// context loader.
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			// Passing false defers the class's static initializers. They still run before the
			// static getInstance executes during the invoke below, so an initializer failure shows
			// up there rather than here.
			Class<?> implClass = Class.forName("com.talbenix.CertserviceImpl", false, Loader.getClassLoader());
			// getMethod with no parameter types finds only a public, zero-argument getInstance. If
			// it is missing, NoSuchMethodException is caught below.
			Method getInstanceMethod = implClass.getMethod("getInstance");
			// The null receiver works only because the target is static. If initialization
			// provoked by this call fails, Method.invoke throws ExceptionInInitializerError, which
			// is an Error, so it passes the Exception catch unwrapped.
			impl = getInstanceMethod.invoke(null);
		} catch (Exception e) {
			// Wraps every checked or runtime exception from the four reflective steps, keeping it
			// as the cause. Because this runs inside Holder's static initializer, the first
			// getInstance caller receives ExceptionInInitializerError. Every later caller gets
			// NoClassDefFoundError, since the JVM leaves Holder in an erroneous state and never
			// retries.
			throw new RuntimeException("初始化出错",e);
		}
	}
	
	/**
	 * Lazy-holder idiom: the JVM initializes Holder only when getInstance first reads INSTANCE,
	 * and it serializes class initialization. Concurrent first callers therefore see the
	 * constructor run exactly once, and none of them sees a partly built instance.
	 */
	private static class Holder{
		/**
		 * Assigned during Holder's class initialization. The final modifier together with
		 * class-initialization ordering guarantees that any thread reading it also sees the impl
		 * value written by the constructor.
		 */
		private final static Certservice INSTANCE = new Certservice();
	}
	
	/**
	 * Returns the same object on every successful call. The first call may block while the
	 * constructor loads the implementation, and it throws an Error, as described above, if loading
	 * fails.
	 */
	public final static Certservice getInstance() {
		return Holder.INSTANCE; 
	}
	/**
	 * Forwards nine Strings in declared order. Every parameter has the same type, so reflection
	 * cannot catch two arguments passed in swapped order. The getMethod type list, the invoke
	 * argument list and the implementation's own signature must be kept in the same order by hand.
	 */
	public String makePerCert(String transId , String serviceCode ,String p10 ,String userName ,String userAdditionalField1 ,String userAdditionalField2 ,String userSurname ,String userEmail ,String raId) {
		try {
			// getMethod searches only public methods, inherited ones included, of impl's runtime
			// class. Name and parameter types must match exactly, and the lookup is done again on
			// every call.
			Method method = impl.getClass().getMethod("makePerCert",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			// A null result passes through the cast as null. A non-String result throws
			// ClassCastException, which neither catch handles, so the caller receives it
			// unwrapped.
			return (String)method.invoke(impl,transId, serviceCode, p10, userName, userAdditionalField1, userAdditionalField2, userSurname, userEmail, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			// These four arise from the lookup or the reflective call itself, not from inside the
			// target. They are wrapped with the constant message, and the original is kept as the
			// cause.
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			// getCause returns the target's own throwable, and ExeptionTrans.handler sees it
			// before anything else happens.
			ExeptionTrans.handler(e.getCause());
			// Reached only if the handler returns normally. With no message of its own,
			// RuntimeException takes cause.toString() as its detail message.
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same nine parameters, in the same order, as makePerCert; only the target name passed to
	 * getMethod differs. A change to one signature in the implementation is not mirrored here
	 * automatically.
	 */
	public String makeEntCert(String transId , String serviceCode ,String p10 ,String userName ,String userAdditionalField1 ,String userAdditionalField2 ,String userSurname ,String userEmail ,String raId) {
		try {
			Method method = impl.getClass().getMethod("makeEntCert",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, p10, userName, userAdditionalField1, userAdditionalField2, userSurname, userEmail, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven Strings, ordered transId, serviceCode, cst, certSn, newP10, pkcs7, raId. The getMethod
	 * list has seven String.class entries, and that count must change together with the invoke
	 * argument list.
	 */
	public String updateCert(String transId , String serviceCode , String cst , String certSn ,String newP10 ,String pkcs7 ,String raId) {
		try {
			Method method = impl.getClass().getMethod("updateCert",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, cst, certSn, newP10, pkcs7, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Five parameters, with raId last, as in updateCert and the two cert-making methods above.
	 * certSn sits third, after serviceCode.
	 */
	public String revokeCert(String transId , String serviceCode ,String certSn ,String revokeReason ,String raId) {
		try {
			Method method = impl.getClass().getMethod("revokeCert",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, certSn, revokeReason, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Here serviceCode comes fifth and sealType last, whereas most methods above put serviceCode
	 * right after transId. Passing serviceCode second would still resolve, but it would land in
	 * the target's sealImgName slot.
	 */
	public String sealImgUpload(String transId , String sealImgName ,String sealImg ,String orgCertNum ,String serviceCode ,String sealType) {
		try {
			Method method = impl.getClass().getMethod("sealImgUpload",String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, sealImgName, sealImg, orgCertNum, serviceCode, sealType);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters, with serviceCode last rather than second; the same positional rule as
	 * sealImgUpload applies.
	 */
	public String sealImgDownload(String transId , String sealImgNum ,String serviceCode ) {
		try {
			Method method = impl.getClass().getMethod("sealImgDownload",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, sealImgNum, serviceCode);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters, the same count as updateCert, but the lookup also matches the name, so the
	 * two never resolve to each other. serviceCode is third here, after orgName.
	 */
	public String makeCert(String transId , String orgName ,String serviceCode ,String account ,String cardType ,String cardNumber ,String realName ) {
		try {
			Method method = impl.getClass().getMethod("makeCert",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, orgName, serviceCode, account, cardType, cardNumber, realName);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Ten parameters: the same first nine as signatureP1, in identical order, plus a trailing
	 * signWithTimeStamp. The getMethod list accordingly holds ten String.class entries.
	 */
	public String signature(String transId ,String reqDocHash  ,String orgCertNum ,String sealImgNum ,String serviceCode  ,String account ,String uuid ,String signTitle ,String endFlag ,String signWithTimeStamp) {
		try {
			Method method = impl.getClass().getMethod("signature",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, orgCertNum, sealImgNum, serviceCode, account, uuid, signTitle, endFlag, signWithTimeStamp);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Name matching is exact, so "signatureP1" and "signature" reach different targets even though
	 * their parameter lists share a nine-String prefix.
	 */
	public String signatureP1(String transId ,String reqDocHash  ,String orgCertNum ,String sealImgNum ,String serviceCode  ,String account ,String uuid ,String signTitle ,String endFlag) {
		try {
			Method method = impl.getClass().getMethod("signatureP1",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, orgCertNum, sealImgNum, serviceCode, account, uuid, signTitle, endFlag);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Five parameters: transId, serviceCode, reqDocHash, signValue, signCert. This is the same
	 * shape as hashSignVerifyP1, signVerify and signVerifyP1, so only the target name
	 * distinguishes the four.
	 */
	public String hashSignVerify(String transId ,String serviceCode ,String reqDocHash ,String signValue ,String signCert) {
		try {
			Method method = impl.getClass().getMethod("hashSignVerify",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, reqDocHash, signValue, signCert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Identical to hashSignVerify apart from the target name "hashSignVerifyP1".
	 */
	public String hashSignVerifyP1(String transId ,String serviceCode ,String reqDocHash ,String signValue ,String signCert) {
		try {
			Method method = impl.getClass().getMethod("hashSignVerifyP1",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, reqDocHash, signValue, signCert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters and no serviceCode or raId. encData, attachmentType and attachmentHash are
	 * passed through unchecked, and null values reach the target as null.
	 */
	public String incidentCert(String transId ,String encData ,String attachmentType ,String attachmentHash) {
		try {
			Method method = impl.getClass().getMethod("incidentCert",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, encData, attachmentType, attachmentHash);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * The target is resolved from the literal "incidenSignature". Renaming this Java method leaves
	 * that string unchanged, and changing the string is the only way to point at a different
	 * target.
	 */
	public String incidenSignature(String transId ,String reqDocHash ,String incidentId) {
		try {
			Method method = impl.getClass().getMethod("incidenSignature",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, incidentId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same three parameters as incidenSignature; only the target name differs.
	 */
	public String incidenSignatureP1(String transId ,String reqDocHash ,String incidentId) {
		try {
			Method method = impl.getClass().getMethod("incidenSignatureP1",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, incidentId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * ranLen travels as a String. Nothing here parses it or checks its range, so a non-numeric or
	 * negative value reaches the target unchanged.
	 */
	public String random(String transId ,String ranLen) {
		try {
			Method method = impl.getClass().getMethod("random",String.class, String.class);
			return (String)method.invoke(impl,transId, ranLen);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Five parameters, with templatePolicyID fourth and raId last. p10 holds the third position.
	 */
	public String equipmentCert(String transId ,String serviceCode ,String p10 ,String templatePolicyID ,String raId) {
		try {
			Method method = impl.getClass().getMethod("equipmentCert",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, p10, templatePolicyID, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same shape as equipmentCert, with dn in the third position where equipmentCert has p10.
	 */
	public String httpsCert(String transId ,String serviceCode ,String dn ,String templatePolicyID ,String raId) {
		try {
			Method method = impl.getClass().getMethod("httpsCert",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, dn, templatePolicyID, raId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters. Unlike equipmentCert there is no trailing raId, so the getMethod list holds
	 * exactly four String.class entries.
	 */
	public String makeDoubleCert(String transId ,String serviceCode ,String p10 ,String templatePolicyID ) {
		try {
			Method method = impl.getClass().getMethod("makeDoubleCert",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, p10, templatePolicyID);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters ending in provinceID; templatePolicyID comes third here rather than fourth.
	 */
	public String downloadCRL(String transId ,String serviceCode ,String templatePolicyID ,String provinceID) {
		try {
			Method method = impl.getClass().getMethod("downloadCRL",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, templatePolicyID, provinceID);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, serviceCode, cert, provinceID. It shares its arity with
	 * downloadCRL and differs in name and in the meaning of the third slot.
	 */
	public String queryCertState(String transId ,String serviceCode ,String cert ,String provinceID) {
		try {
			Method method = impl.getClass().getMethod("queryCertState",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, cert, provinceID);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Two parameters; certSn is forwarded without any check.
	 */
	public String queryCert(String transId ,String certSn) {
		try {
			Method method = impl.getClass().getMethod("queryCert",String.class, String.class);
			return (String)method.invoke(impl,transId, certSn);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same five-slot layout as hashSignVerify, except that the third argument is reqDoc rather
	 * than reqDocHash.
	 */
	public String signVerify(String transId ,String serviceCode ,String reqDoc ,String signValue ,String signCert) {
		try {
			Method method = impl.getClass().getMethod("signVerify",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, reqDoc, signValue, signCert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Identical parameter list to signVerify; only the target name "signVerifyP1" differs.
	 */
	public String signVerifyP1(String transId ,String serviceCode ,String reqDoc ,String signValue ,String signCert) {
		try {
			Method method = impl.getClass().getMethod("signVerifyP1",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, serviceCode, reqDoc, signValue, signCert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters. default1 to default4 are forwarded positionally like the rest, and since
	 * no argument is checked, nulls in those slots reach the target as null.
	 */
	public String incidentCertMake(String transId ,String p10  ,String ext  ,String default1  ,String default2  ,String default3  ,String default4) {
		try {
			Method method = impl.getClass().getMethod("incidentCertMake",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, p10, ext, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Eight parameters, with certSn sixth, after sign, and two trailing default slots.
	 */
	public String certAuth(String transId ,String orgCertNum ,String type ,String phone ,String sign ,String certSn ,String default1 ,String default2) {
		try {
			Method method = impl.getClass().getMethod("certAuth",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, orgCertNum, type, phone, sign, certSn, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Six parameters. sealQuery uses exactly the same list, so keeping the two in step matters
	 * whenever either target changes.
	 */
	public String sealsRevoked(String transId ,String sealNum ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("sealsRevoked",String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, sealNum, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same six-String list as sealsRevoked; the lookup tells them apart by name alone.
	 */
	public String sealQuery(String transId ,String sealNum ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("sealQuery",String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, sealNum, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters: transId, orgCertNum, phone, then four default slots.
	 */
	public String smsCode(String transId ,String orgCertNum ,String phone ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("smsCode",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, orgCertNum, phone, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Ten parameters, with signWithTimeStamp last, after default4. This matches signature in arity
	 * but not in slot meaning.
	 */
	public String signP7WithAuth(String transId ,String reqDocHash ,String orgCertNum ,String authCode ,String certSn ,String default1 ,String default2 ,String default3,String default4 ,String signWithTimeStamp) {
		try {
			Method method = impl.getClass().getMethod("signP7WithAuth",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, orgCertNum, authCode, certSn, default1, default2, default3, default4, signWithTimeStamp);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Nine parameters. serviceCode sits sixth, after certSn, and unlike signP7WithAuth there is no
	 * signWithTimeStamp.
	 */
	public String signP1WithAuth(String transId ,String reqDocHash ,String orgCertNum ,String authCode ,String certSn ,String serviceCode ,String default1 ,String default2,String default3) {
		try {
			Method method = impl.getClass().getMethod("signP1WithAuth",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDocHash, orgCertNum, authCode, certSn, serviceCode, default1, default2, default3);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seventeen parameters, the most of any symmetric-key method. The getMethod list holds
	 * seventeen String.class entries, the last four written without spaces but of the same type.
	 */
	public String symmetricGenerate(String transId ,String bussType ,String keyUsage ,String genMode ,String cryptographGroup ,String keyIndex ,String diversifyTimes ,String diversifyFactor1 ,String diversifyFactor2 ,String diversifyFactor3 ,String distributeFlag ,String encCryptographGroup ,String lmk ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("symmetricGenerate",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class,String.class,String.class,String.class);
			// The argument order here must mirror the declared order exactly: distributeFlag sits
			// between diversifyFactor3 and encCryptographGroup, and lmk comes before the default
			// slots.
			return (String)method.invoke(impl,transId, bussType, keyUsage, genMode, cryptographGroup, keyIndex, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, distributeFlag, encCryptographGroup, lmk, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Eleven parameters: transId, keyId, encType, encKeyId, encKeyVersion, pubKey, keyVersion,
	 * then four default slots.
	 */
	public String symmetricDistribute(String transId ,String keyId ,String encType ,String encKeyId ,String encKeyVersion ,String pubKey ,String keyVersion  ,String default1 ,String default2 ,String default3 ,String default4 ) {
		try {
			Method method = impl.getClass().getMethod("symmetricDistribute",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, encType, encKeyId, encKeyVersion, pubKey, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters: keyId, keyVersion and four default slots after transId.
	 */
	public String symmetricQuery(String transId ,String keyId ,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("symmetricQuery",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Fifteen parameters. Compared with symmetricGenerate's seventeen, it drops bussType, keyUsage
	 * and distributeFlag and adds keyId: 17 minus 3 plus 1 gives 15.
	 */
	public String symmetricUpdate(String transId ,String keyId ,String genMode ,String cryptographGroup  ,String keyIndex ,String diversifyTimes ,String diversifyFactor1  ,String diversifyFactor2  ,String diversifyFactor3  ,String encCryptographGroup  ,String lmk  ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("symmetricUpdate",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, genMode, cryptographGroup, keyIndex, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, encCryptographGroup, lmk, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Fifteen parameters, with inData tenth, just before keyVersion. sm4Decrypt has the same list.
	 */
	public String sm4Encrypt(String transId ,String keyId ,String paddingType  ,String  randomLen ,String  random ,String diversifyTimes,String diversifyFactor1 ,String diversifyFactor2,String diversifyFactor3 ,String inData ,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("sm4Encrypt",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, paddingType, randomLen, random, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, inData, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Identical list to sm4Encrypt; only the target name "sm4Decrypt" differs.
	 */
	public String sm4Decrypt(String transId ,String keyId ,String paddingType  ,String  randomLen ,String  random ,String diversifyTimes,String diversifyFactor1 ,String diversifyFactor2,String diversifyFactor3 ,String inData ,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("sm4Decrypt",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, paddingType, randomLen, random, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, inData, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Fifteen parameters, with macData fifth, before the diversification fields, and macFlag
	 * tenth.
	 */
	public String macGenerate(String transId ,String keyId ,String randomLen  ,String random ,String macData ,String diversifyTimes,String diversifyFactor1 ,String diversifyFactor2,String diversifyFactor3 ,String macFlag ,String keyVersion  ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("macGenerate",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, randomLen, random, macData, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, macFlag, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Fifteen parameters, but ordered unlike macGenerate. inData and mac follow the
	 * diversification factors, and there is no macFlag, so the two cannot share an argument list.
	 */
	public String macVerify(String transId ,String keyId , String randomLen  ,String random ,String diversifyTimes ,String diversifyFactor1  ,String diversifyFactor2  ,String diversifyFactor3  ,String inData ,String mac  ,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("macVerify",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, keyId, randomLen, random, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, inData, mac, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Sixteen parameters: sm4Encrypt's fifteen with macFlag inserted just before inData. The
	 * getMethod list ends in a sixteenth String.class entry.
	 */
	public String encryptAndMac(String transId ,String keyId ,String paddingType  ,String  randomLen ,String  random ,String diversifyTimes,String diversifyFactor1 ,String diversifyFactor2,String diversifyFactor3 ,String macFlag ,String inData ,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("encryptAndMac",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class,String.class);
			return (String)method.invoke(impl,transId, keyId, paddingType, randomLen, random, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, macFlag, inData, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Sixteen parameters: sm4Decrypt's fifteen with mac inserted right after inData.
	 */
	public String verifyAndDecrypt(String transId ,String keyId ,String paddingType  ,String  randomLen ,String  random ,String diversifyTimes,String diversifyFactor1 ,String diversifyFactor2,String diversifyFactor3 ,String inData ,String mac,String keyVersion ,String default1 ,String default2 ,String default3 ,String default4) {
		try {
			Method method = impl.getClass().getMethod("verifyAndDecrypt",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class,String.class);
			return (String)method.invoke(impl,transId, keyId, paddingType, randomLen, random, diversifyTimes, diversifyFactor1, diversifyFactor2, diversifyFactor3, inData, mac, keyVersion, default1, default2, default3, default4);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters: transId, timestampRequest, signAlgorithm.
	 */
	public String createTsResponse(String transId ,String timestampRequest  ,String signAlgorithm) {
		try {
			Method method = impl.getClass().getMethod("createTsResponse",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, timestampRequest, signAlgorithm);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Two parameters; kgcId is forwarded unchecked.
	 */
	public String getPubInfo(String transId ,String kgcId) {
		try {
			Method method = impl.getClass().getMethod("getPubInfo",String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, kgcId, keyId, inData. decryptSm9 uses the same positions, with
	 * encData last.
	 */
	public String signatureSm9(String transId ,String kgcId ,String keyId ,String inData) {
		try {
			Method method = impl.getClass().getMethod("signatureSm9",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, keyId, inData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Five parameters. The third is userId rather than keyId, and signData follows inData.
	 */
	public String verifySm9(String transId ,String kgcId ,String userId ,String inData ,String signData) {
		try {
			Method method = impl.getClass().getMethod("verifySm9",String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, userId, inData, signData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, kgcId, userId, inData.
	 */
	public String encryptSm9(String transId ,String kgcId ,String userId ,String inData) {
		try {
			Method method = impl.getClass().getMethod("encryptSm9",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, userId, inData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters; keyId is third and encData last.
	 */
	public String decryptSm9(String transId ,String kgcId ,String keyId ,String encData) {
		try {
			Method method = impl.getClass().getMethod("decryptSm9",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, keyId, encData);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Fourteen parameters. The snake_case parameter names are local only; reflection matches by
	 * types and order, so renaming them changes nothing at the target.
	 */
	public String genChipKey(String transId ,String kgcId ,String chipId ,String chip_name ,String chip_model  ,String chip_manufacturer  ,String imei  ,String imsi ,String create_by  ,String destroy_by  ,String encKey ,String algFlag  ,String mode ,String iv) {
		try {
			Method method = impl.getClass().getMethod("genChipKey",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, chipId, chip_name, chip_model, chip_manufacturer, imei, imsi, create_by, destroy_by, encKey, algFlag, mode, iv);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Eighteen parameters. It shares imei, imsi and chipId with genChipKey, but at different
	 * positions: chipId is eighth here and third there.
	 */
	public String genDeviceKey(String transId ,String kgcId ,String deviceId ,String deviceName ,String imei ,String imsi ,String serialNo ,String chipId ,String province ,String city ,String create_by ,String destroy_by ,String encKey ,String algFlag ,String mode ,String iv,String signAlg ,String sign) {
		try {
			Method method = impl.getClass().getMethod("genDeviceKey",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, deviceId, deviceName, imei, imsi, serialNo, chipId, province, city, create_by, destroy_by, encKey, algFlag, mode, iv, signAlg, sign);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, kgcId, chipId, deviceId.
	 */
	public String getDeviceKeyStatus(String transId ,String kgcId ,String chipId  ,String deviceId ) {
		try {
			Method method = impl.getClass().getMethod("getDeviceKeyStatus",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, kgcId, chipId, deviceId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, deviceId, imei, imsi.
	 */
	public String deviceCheck(String transId ,String deviceId ,String imei ,String imsi ) {
		try {
			Method method = impl.getClass().getMethod("deviceCheck",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, deviceId, imei, imsi);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters, with serviceCode last.
	 */
	public String deleteCert(String transId ,String orgCertNum  ,String serviceCode ) {
		try {
			Method method = impl.getClass().getMethod("deleteCert",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, orgCertNum, serviceCode);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Twenty-two parameters, the largest list here. Both the getMethod list and the invoke
	 * argument list must hold exactly twenty-two entries, in the declared order.
	 */
	public String userinfoPcUpload(String transId ,String usertype  ,String name  ,String idnum ,String phonenum,String idfile,String unitname,String chinaorgcode,String leagalperson,String leaguepaperId  ,String transname  ,String transpaperId  ,String transphone,String businesslicensefile  ,String certapplication,String leaguepaperIdfile,String authorization,String receipt  ,String signfile  ,String sealfile  ,String default1  ,String default2   ) {
		try {
			Method method = impl.getClass().getMethod("userinfoPcUpload",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			// transpaperId comes before transphone in this list, which is the reverse of
			// makeunitcert's order.
			return (String)method.invoke(impl,transId, usertype, name, idnum, phonenum, idfile, unitname, chinaorgcode, leagalperson, leaguepaperId, transname, transpaperId, transphone, businesslicensefile, certapplication, leaguepaperIdfile, authorization, receipt, signfile, sealfile, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same twenty-two-String list as userinfoPcUpload; only the target name differs.
	 */
	public String userinfoAppUpload(String transId ,String usertype  ,String name  ,String idnum ,String phonenum,String idfile,String unitname,String chinaorgcode,String leagalperson,String leaguepaperId  ,String transname  ,String transpaperId  ,String transphone,String businesslicensefile  ,String certapplication,String leaguepaperIdfile,String authorization,String receipt  ,String signfile  ,String sealfile  ,String default1  ,String default2   ) {
		try {
			Method method = impl.getClass().getMethod("userinfoAppUpload",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, usertype, name, idnum, phonenum, idfile, unitname, chinaorgcode, leagalperson, leaguepaperId, transname, transpaperId, transphone, businesslicensefile, certapplication, leaguepaperIdfile, authorization, receipt, signfile, sealfile, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Twelve parameters, with transphone before transpaperId and p10 and canum after them.
	 */
	public String makeunitcert(String transId ,String unitname  ,String chinaorgcode  ,String leagalperson ,String leaguepaperId,String transname,String transphone,String transpaperId,String p10,String canum ,String default1 ,String default2) {
		try {
			Method method = impl.getClass().getMethod("makeunitcert",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, unitname, chinaorgcode, leagalperson, leaguepaperId, transname, transphone, transpaperId, p10, canum, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Nine parameters; the parameter name usesrname is local only and has no effect on resolution.
	 */
	public String makepersoncert(String transId ,String usesrname  ,String idnum  ,String phonenum ,String unitname ,String p10 ,String canum ,String default1 ,String default2) {
		try {
			Method method = impl.getClass().getMethod("makepersoncert",String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, usesrname, idnum, phonenum, unitname, p10, canum, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters. personcertupdate has the same list and order.
	 */
	public String unitcertupdate(String transId ,String certsn  ,String p10  ,String canum ,String pkcs7 ,String default1,String default2) {
		try {
			Method method = impl.getClass().getMethod("unitcertupdate",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, certsn, p10, canum, pkcs7, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Identical list to unitcertupdate; only the target name differs.
	 */
	public String personcertupdate(String transId ,String certsn  ,String p10  ,String canum ,String pkcs7 ,String default1,String default2) {
		try {
			Method method = impl.getClass().getMethod("personcertupdate",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, certsn, p10, canum, pkcs7, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters, with a trailing message that personcertrevoke does not take.
	 */
	public String unitcertrevoke(String transId ,String canum ,String certsn , String message ) {
		try {
			Method method = impl.getClass().getMethod("unitcertrevoke",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, canum, certsn, message);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters: transId, canum, certsn.
	 */
	public String personcertrevoke(String transId ,String canum ,String certsn ) {
		try {
			Method method = impl.getClass().getMethod("personcertrevoke",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, canum, certsn);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters. personquerycertstate has the same list.
	 */
	public String unitquerycertstate(String transId ,String canum ,String cert ) {
		try {
			Method method = impl.getClass().getMethod("unitquerycertstate",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, canum, cert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Same three-String list as unitquerycertstate, resolved by the name "personquerycertstate".
	 */
	public String personquerycertstate(String transId ,String canum ,String cert ) {
		try {
			Method method = impl.getClass().getMethod("personquerycertstate",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, canum, cert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Lookup is case-sensitive. "querycertstate", with two parameters, and "queryCertState", with
	 * four, are distinct targets.
	 */
	public String querycertstate(String transId ,String cert ) {
		try {
			Method method = impl.getClass().getMethod("querycertstate",String.class, String.class);
			return (String)method.invoke(impl,transId, cert);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
	 * Six parameters: companyCode, businessLicense and identityCard, then two default slots.
	 */
	public String companyFileUpload(String transId ,String companyCode  ,String businessLicense  ,String identityCard ,String default1  ,String default2  ) {
		try {
			Method method = impl.getClass().getMethod("companyFileUpload",String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, companyCode, businessLicense, identityCard, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Four parameters: transId, companyCode, then two default slots.
	 */
	public String searchCompanyStatus(String transId ,String companyCode ,String default1  ,String default2  ) {
		try {
			Method method = impl.getClass().getMethod("searchCompanyStatus",String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, companyCode, default1, default2);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Seven parameters, taking reqDoc rather than a hash in the second slot, with serviceCode
	 * fourth.
	 */
	public String signatureDataP1(String transId ,String reqDoc  ,String orgCertNum  ,String serviceCode  ,String default1  ,String default2  ,String default3  ) {
		try {
			Method method = impl.getClass().getMethod("signatureDataP1",String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDoc, orgCertNum, serviceCode, default1, default2, default3);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	/**
	 * Three parameters. The second is reqDoc, where incidenSignatureP1 takes reqDocHash in the
	 * same slot.
	 */
	public String incidenSignatureDataP1(String transId ,String reqDoc  ,String incidentId) {
		try {
			Method method = impl.getClass().getMethod("incidenSignatureDataP1",String.class, String.class, String.class);
			return (String)method.invoke(impl,transId, reqDoc, incidentId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException |IllegalArgumentException e) {
			throw new RuntimeException("调用出错",e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
}
