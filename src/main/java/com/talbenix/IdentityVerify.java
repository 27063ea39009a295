/*
 * Exposes verification, OCR and query calls through a singleton that forwards each call by
 * reflection to an implementation object loaded through Loader's class loader. The first
 * getInstance call initializes Holder, which runs the private constructor once, stores the loaded
 * object in the static impl field and sets the calling thread's context class loader. Each public
 * method looks up the method of the same name on impl with an all-String signature, invokes it
 * with its arguments in declared order, and returns the String result. Reflection failures become
 * RuntimeException with the message 调用出错, while exceptions thrown by the implementation are first
 * handed to ExeptionTrans.handler.
 */
package com.talbenix;

import com.velberio.exception.ExeptionTrans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import xjyb.jarinjarloader.Loader;

/**
 * api:身份验证+支付接口
 *
 */

public class IdentityVerify {
	/**
	 * Shared by all forwarding methods. It is assigned only inside the constructor, so every
	 * forwarding method depends on getInstance having completed first.
	 */
	private static Object impl;
	
	/**
	 * Runs once, from Holder's static initializer; any failure aborts Holder's class
	 * initialization.
	 */
	private IdentityVerify() {
		// 通过内嵌jar的类加载器加载实现类，后续调用均经反射转发
		try {
			// Changes the context class loader only for the thread that triggers the first
			// getInstance call; other threads keep their own.
			Thread.currentThread().setContextClassLoader(Loader.getClassLoader());
			// Passing false defers static initialization of the implementation class until
			// getInstance is invoked on it below. The class must be visible to Loader's class
			// loader, not to this class's own loader.
			Class<?> c = Class.forName("com.talbenix.IdentityVerifyImpl", false, Loader.getClassLoader());
			// getMethod finds only public methods, including inherited ones, here with no
			// parameters.
			Method getInstanceMethod = c.getMethod("getInstance");
			// The null receiver works because the method is invoked as a static one. Its return
			// value becomes the single implementation instance used by every forwarding call.
			impl = getInstanceMethod.invoke(null);
		} catch (Exception e) {
			// Wraps any failure from loading, lookup or invocation, keeping the original as the
			// cause. Because this escapes Holder's static initializer, the first getInstance
			// caller sees ExceptionInInitializerError and later callers see NoClassDefFoundError,
			// with no retry.
			throw new RuntimeException("初始化出错", e);
		}
	}
	
	/**
	 * Initialization-on-demand holder: the JVM initializes Holder only on first access to INSTANCE
	 * and does so once across threads, so no explicit locking is needed.
	 */
	private static class Holder{
		private static final IdentityVerify INSTANCE = new IdentityVerify();
	}
	
	/**
	 * The first call pays the cost of loading the implementation; later calls only read the
	 * initialized field.
	 */
	public final static IdentityVerify getInstance() {
		return Holder.INSTANCE;
	}

    /**
     * 验证身份信息
     */
	public String checkIdentity(String transId, String name, String idNumber) {
		try {
			// The lookup runs on every call against the runtime class of impl. The parameter types
			// must match the implementation's declared signature exactly, here three String
			// parameters.
			Method method = impl.getClass().getMethod("checkIdentity", String.class, String.class, String.class);
			// Arguments are passed by position, so their order must match the implementation's
			// parameter order. The result is cast to String, and a null return passes through
			// unchanged.
			return (String) method.invoke(impl, transId, name, idNumber);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			// These cover a missing or inaccessible method and argument mismatches, meaning this
			// facade and the loaded implementation disagree rather than a check failing.
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			// The cause is the exception the implementation threw. It goes to
			// ExeptionTrans.handler first, so anything that handler throws reaches the caller
			// instead of the wrapper below.
			ExeptionTrans.handler(e.getCause());
			// Reached only if the handler returns normally. The caller then gets an unchecked
			// exception with the implementation's exception as its cause.
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 人脸对比
     */
	public String checkIdface(String transId, String name, String idNumber, String userPhoto) {
		try {
			// Same lookup-and-forward pattern as checkIdentity, with four String parameters;
			// userPhoto is the fourth argument.
			Method method = impl.getClass().getMethod("checkIdface", String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, name, idNumber, userPhoto);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 验证身份信息（四要素）
     */
	public String checkIdentityFour(String transId, String name, String idNumber, String validFrom, String validEnd) {
		try {
			// Five String parameters, with validFrom and validEnd after idNumber. Swapping them
			// here would still resolve the method but would put each date in the other's slot.
			Method method = impl.getClass().getMethod("checkIdentityFour", String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, name, idNumber, validFrom, validEnd);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 人脸对比（四要素）
     */
	public String checkIdfaceFour(String transId, String name, String idNumber, String userPhoto, String validFrom, String validEnd) {
		try {
			// Six String parameters, with userPhoto before the two validity dates;
			// checkIdentityFour has no photo slot.
			Method method = impl.getClass().getMethod("checkIdfaceFour", String.class, String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, name, idNumber, userPhoto, validFrom, validEnd);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 三要素手机号码实名验证
     */
	public String checkMobile(String transId, String name, String idNumber, String mobile) {
		try {
			// Four String parameters with mobile last. checkIdface and checkBankcardThree also
			// take four, so only the method name tells these lookups apart.
			Method method = impl.getClass().getMethod("checkMobile", String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, name, idNumber, mobile);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 三要素银行卡实名验证
     */
	public String checkBankcardThree(String transId, String name, String idNumber, String accountNo) {
		try {
			Method method = impl.getClass().getMethod("checkBankcardThree", String.class, String.class, String.class, String.class);
			// accountNo is passed fourth, after name and idNumber.
			return (String) method.invoke(impl, transId, name, idNumber, accountNo);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 四要素银行卡实名验证
     */
	public String checkBankcardFour(String transId, String name, String idNumber, String mobile, String accountNo) {
		try {
			// Five String parameters with mobile before accountNo. checkBankcardThree has no
			// mobile slot, so there the account number is fourth instead of fifth.
			Method method = impl.getClass().getMethod("checkBankcardFour", String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, name, idNumber, mobile, accountNo);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 验证公司（两要素）
     */
	public String checkTwoItem(String transId, String enterpriseName, String enterpriseMark) {
		try {
			// Three String parameters: transId, then enterpriseName and enterpriseMark.
			Method method = impl.getClass().getMethod("checkTwoItem", String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, enterpriseName, enterpriseMark);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 验证公司（三要素）
     */
	public String checkThreeItem(String transId, String enterpriseName, String enterpriseMark, String legalPerson) {
		try {
			// Adds legalPerson as a fourth String to checkTwoItem's argument list.
			Method method = impl.getClass().getMethod("checkThreeItem", String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, enterpriseName, enterpriseMark, legalPerson);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 验证公司（四要素）
     */
	public String checkFourItem(String transId, String enterpriseName, String enterpriseMark, String legalPerson, String legalPersonNo) {
		try {
			// Adds legalPersonNo as a fifth String to checkThreeItem's argument list.
			Method method = impl.getClass().getMethod("checkFourItem", String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, enterpriseName, enterpriseMark, legalPerson, legalPersonNo);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 验证公司（六要素）
     */
	public String checkEnterpriseDetailInfo(String transId, String enterpriseName, String unitCode, String unCreditCode, String businessLicenseNo, String leagalPerson, String keywordType) {
		try {
			// Seven String parameters, the longest signature in this class, with keywordType last.
			Method method = impl.getClass().getMethod("checkEnterpriseDetailInfo", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, enterpriseName, unitCode, unCreditCode, businessLicenseNo, leagalPerson, keywordType);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 公司打款验证
     */
	public String checkAccountVerifyCode(String transId, String account, String accountName, String accountBank, String accountAddressCode) {
		try {
			// Five String parameters describing the account, with accountAddressCode last.
			Method method = impl.getClass().getMethod("checkAccountVerifyCode", String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, account, accountName, accountBank, accountAddressCode);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 对公打款验证（带附言）
     */
	public String checkAccount(String transId, String account, String accountName, String accountBank, String accountAddressCode, String postscript) {
		try {
			// Takes the same arguments as checkAccountVerifyCode plus postscript as a sixth
			// String. The two are separate methods on the implementation, looked up by name.
			Method method = impl.getClass().getMethod("checkAccount", String.class, String.class, String.class, String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, account, accountName, accountBank, accountAddressCode, postscript);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 查询银行名称
     */
	public String getDictBankName(String transId, String level) {
		try {
			// Two String parameters; level is forwarded as a String and is not parsed here.
			Method method = impl.getClass().getMethod("getDictBankName", String.class, String.class);
			return (String) method.invoke(impl, transId, level);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 按省份查询银行地址
     */
	public String getDictBankAddress(String transId, String province) {
		try {
			// province is forwarded unchanged as the second argument.
			Method method = impl.getClass().getMethod("getDictBankAddress", String.class, String.class);
			return (String) method.invoke(impl, transId, province);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 支付查询
     */
	public String queryPayResult(String transId, String queryTransId) {
		try {
			// transId and queryTransId are forwarded as given; this method does not compare or
			// validate them.
			Method method = impl.getClass().getMethod("queryPayResult", String.class, String.class);
			return (String) method.invoke(impl, transId, queryTransId);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 校验验证码
     */
	public String checkVerifyCode(String transId, String queryTransId, String verifyCode) {
		try {
			// Three String parameters, with verifyCode last after queryTransId.
			Method method = impl.getClass().getMethod("checkVerifyCode", String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, queryTransId, verifyCode);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
	
	/**
     * 人像面
     * @param image 人像面照片Base64编码
     */
	public String faceOcr(String transId, String image) {
		try {
			// The Base64 image string is forwarded as is; this class does no decoding and no size
			// check.
			Method method = impl.getClass().getMethod("faceOcr", String.class, String.class);
			return (String) method.invoke(impl, transId, image);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 国徽面
     * @param image 国徽面照片Base64编码
     */
	public String backOcr(String transId, String image) {
		try {
			// Same two-String signature as faceOcr; only the method name looked up differs.
			Method method = impl.getClass().getMethod("backOcr", String.class, String.class);
			return (String) method.invoke(impl, transId, image);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 银行卡识别
     * @param imageBase64 照片Base64编码
     */
	public String bankcard(String transId, String imageBase64) {
		try {
			// Two String parameters; imageBase64 is passed through without inspection.
			Method method = impl.getClass().getMethod("bankcard", String.class, String.class);
			return (String) method.invoke(impl, transId, imageBase64);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 营业执照
     * @param imageBase64 照片Base64编码
     */
	public String ocrBusLic(String transId, String imageBase64) {
		try {
			// Same forwarding as bankcard, looked up under the name ocrBusLic.
			Method method = impl.getClass().getMethod("ocrBusLic", String.class, String.class);
			return (String) method.invoke(impl, transId, imageBase64);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}

    /**
     * 人脸对比
     * @param sourceImage  源头图片Base64编码
     * @param targetImage  目标图片Base64编码
     */
	public String compareFace(String transId, String sourceImage, String targetImage) {
		try {
			// Three String parameters, with the source image before the target image. Swapping
			// them here would change which image the implementation receives in each position.
			Method method = impl.getClass().getMethod("compareFace", String.class, String.class, String.class);
			return (String) method.invoke(impl, transId, sourceImage, targetImage);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException e) {
			throw new RuntimeException("调用出错", e);
		} catch (InvocationTargetException e) {
			ExeptionTrans.handler(e.getCause());
			throw new RuntimeException(e.getCause());
		}
	}
}
