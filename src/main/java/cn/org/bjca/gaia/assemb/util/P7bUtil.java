/*
 * Reads a PKCS#7 signed-data structure, Base64 or raw DER, and returns its certificates ordered
 * from end-entity to root. It can also check signatures along such an ordered chain, and build a
 * Base64 DER certs-only signed-data structure from Base64 certificates. getCertChain parses the
 * input and passes the certificates to sortCertificates. sortCertificates finds the self-signed
 * certificate, then walks downward by matching each issuer to the previous subject.
 * getCertChainByP7 re-encodes that order as byte arrays. Only validateCertChain needs an instance,
 * because the signature check uses the provider given to the constructor.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1InputStream;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1Object;
import cn.org.bjca.gaia.asn1.ASN1Primitive;
import cn.org.bjca.gaia.asn1.ASN1Set;
import cn.org.bjca.gaia.asn1.DERSet;
import cn.org.bjca.gaia.asn1.pkcs.ContentInfo;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.SignedData;
import cn.org.bjca.gaia.asn1.x500.X500Name;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public class P7bUtil {

	/**
	 * Handed to a new CertificateUtil on every signature check; the static methods never use it.
	 */
	private GaiaProvider provider = null;

	/**
	 * 构造方法
	 *
	 * @param provider
	 */
	public P7bUtil(GaiaProvider provider) {
		this.provider = provider;
	}

	/**
	 *
	 * 功能描述: 通过P7b获取证书链(已排序的证书链)
	 *
	 * 参数说明:
	 *
	 * @param in 证书文件
	 * @return
	 * @return: ArrayList<byte[]>
	 * @throws PkiException
	 */
	public static ArrayList getCertChainByP7(byte[] in) throws PkiException {
		ArrayList certList = new ArrayList();
		Certificate[] certChain = getCertChain(in);
		// getCertChain returns null when the signed-data carries no certificates field, so that
		// case becomes an exception here instead of an empty list.
		if (certChain == null) {
			throw new PkiException("11011001", "获取证书链失败 certChain is null");
		}
		int chainLen = certChain.length;
		try {
			for (int i = 0; i < chainLen; i++) {
				// Each entry holds the DER bytes of one certificate, in the leaf-to-root order
				// produced by sortCertificates.
				certList.add(certChain[i].getEncoded());
			}
			return certList;
		} catch (Exception e) {
			throw new PkiException("11011001", "获取证书链失败 ", e);
		}
	}

	/**
	 *
	 * 功能描述: 获取p7b中的证书列表并按序返回
	 *
	 * 参数说明:
	 *
	 * @param in
	 * @return
	 * @throws PkiException
	 * @return: Certificate[]
	 */
	public static Certificate[] getCertChain(byte[] in) throws PkiException {

		Certificate[] certs = null;

		// 判断是否需要base64解码
		if (Base64Util.isBase64Encode(in)) {
			in = Base64Util.convertBase64(in);
			in = Base64.decode(in);
		}

		// 进行ASN1解析
		ASN1Object asn1Object = ASN1Util.checkAndGetASN1Object(in);
		// The parsed object must be a ContentInfo whose type is signedData; any other content type
		// is rejected, with its OID in the message.
		ContentInfo content = ContentInfo.getInstance(asn1Object);
		if (!content.getContentType().equals(PKCSObjectIdentifiers.signedData)) {
			throw new PkiException("11011001", "获取证书链失败 Not a valid PKCS#7 signed-data object - wrong header " + content.getContentType().getId());
		}
		SignedData data = SignedData.getInstance(content.getContent());
		ASN1Set certSet = data.getCertificates();
		Certificate[] resultSortCerts = null;
		// The certificates field of SignedData is optional; when it is absent, no sorting happens
		// and null is returned.
		if (certSet != null) {
			certs = new Certificate[certSet.size()];
			Enumeration ec = ASN1Set.getInstance(data.getCertificates()).getObjects();
			int i = 0;
			try {
				while (ec.hasMoreElements()) {
					certs[i] = Certificate.getInstance(ec.nextElement());
					i++;
				}
				// Sorting runs inside the try, so its own PkiException is also wrapped under code
				// 11011001 along with parse failures.
				resultSortCerts = sortCertificates(certs);
			} catch (Exception e) {
				throw new PkiException("11011001", "获取证书链失败 ", e);
			}
		}
		return resultSortCerts;
	}

	/**
	 *
	 * 功能描述: 对证书列表进行排序
	 *
	 * 参数说明:
	 *
	 * @param certs 待排序的证书链
	 * @return
	 * @throws PkiException
	 * @return: Certificate[] 排序后的证书链
	 */
	public static Certificate[] sortCertificates(Certificate[] certs) throws PkiException {
		/**
		 * 证书链排序算法1、循环取得根证书，标记为当前证书markCert 2、声明新数组certsSort，新数组顺序与原数组顺序相反 3、将根证书放入certsSort尾部 4、遍历证书数组，找到当前证书的子证书，将子证书放入certsSort中
		 * 5、重复第4步，直到所有证书均放入certsSort中
		 * **/
		int certLen = certs.length;
		// Filled from the last index backwards, so the root ends at index certLen-1 and the leaf
		// at index 0.
		Certificate[] certsSort = new Certificate[certLen];
		Certificate rootCert = null;
		// The first certificate whose subject equals its issuer is taken as root; its slot in the
		// caller's array is set to null so the child search below skips it.
		for (int i = 0; i < certLen; i++) {
			Certificate cert = certs[i];
			X500Name subjectDN = cert.getSubject();
			X500Name issuerDN = cert.getIssuer();
			if (subjectDN.equals(issuerDN)) {
				rootCert = cert;
				certs[i] = null;
				break;
			}
		}
		certsSort[certLen - 1] = rootCert;
		Certificate markCert = rootCert;
		if (markCert == null) {
			throw new PkiException("11011001", "获取证书链失败 rootCert is null");
		}

		// Each of the certLen-1 rounds places the first remaining certificate issued by markCert,
		// one slot before the last one placed. Example: [leaf, root, ca] puts root at 2, then ca
		// at 1, then leaf at 0, giving [leaf, ca, root].
		for (int j = 0; j < certLen - 1; j++) {
			X500Name markSubjectDN = markCert.getSubject();
			for (int h = 0; h < certLen; h++) {
				if (certs[h] != null) {
					Certificate tempCert = certs[h];
					X500Name tempIssuerDN = tempCert.getIssuer();
					if (markSubjectDN.equals(tempIssuerDN)) {
						markCert = tempCert;
						certsSort[certLen - j - 2] = tempCert;
						break;
					}
				}
			}
		}
		return certsSort;
	}

	/**
	 *
	 * 功能描述: 验证证书链签名，每个证书由其后一个证书签发
	 *
	 * 参数说明:
	 *
	 * @param certChain 待验证的证书链
	 * @return
	 * @throws PkiException
	 * @return: boolean
	 */
	public boolean validateCertChain(Certificate[] certChain) throws PkiException {

		int len = certChain.length;

		if (len < 2) {
			// 证书链只有一个数据默认不验证 长度大于1才验证
			return true;
		}

		// Each certificate is treated as the issuer of the one before it, so the array must be
		// leaf-first. The loop stops at the first pair that fails.
		for (int i = 1; i < len; i++) {
			boolean isSuccess = validateCertSignature(certChain[i], certChain[i - 1]);
			if (!isSuccess) {
				return false;
			}
		}

		return true;
	}

	/**
	 *
	 * 功能描述: 验证当前证书的签名
	 *
	 * 参数说明:
	 *
	 * @param fatherCert
	 * @param childCert
	 * @return
	 * @throws PkiException
	 * @return: boolean
	 */
	private boolean validateCertSignature(Certificate fatherCert, Certificate childCert) throws PkiException {
		boolean isSuccess = false;
		// validateCert takes the child's encoding first and the issuer's second; any exception,
		// including encoding errors, becomes code 11011002.
		CertificateUtil certificateUtil = new CertificateUtil(provider);
		try {
			isSuccess = certificateUtil.validateCert(childCert.getEncoded(), fatherCert.getEncoded());
			return isSuccess;
		} catch (Exception e) {
			throw new PkiException("11011002", "验证证书链失败 ", e);
		}
	}

	/**
	 *
	 * 功能描述: 构造证书链，排序（可选） 用于生成DER编码的文件
	 *
	 * 参数说明:
	 *
	 * @param certs base64编码的证书链
	 * @param isSort 是否排序
	 * @return @return: String
	 * @throws PkiException
	 */
	public static String buildCertChainForDerEncode(String[] certs, boolean isSort) throws PkiException {
		String resultStr = "";
		try {
			ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
			X500Name rootSubject = null;
			Certificate certificate = null;
			// With isSort, only self-signed certificates are added in this pass; if there are
			// several, rootSubject holds the last one's subject. Without isSort, every certificate
			// is added in input order.
			for (String cert : certs) {
				byte[] decode = Base64.decode(cert);
				certificate = Certificate.getInstance(decode);
				if (certificate == null) {
					throw new PkiException("11011005", "构造证书链,解析证书失败");
				}
				if (isSort && certificate.getIssuer().equals(certificate.getSubject())) {
					rootSubject = certificate.getSubject();
					asn1EncodableVector.add(certificate);
				}
				if (!isSort) {
					//不需要排序的情况下
					asn1EncodableVector.add(certificate);
				}
			}
			if (isSort) {
				//如果需要处理排序的话
				if (rootSubject == null) {
					throw new PkiException("11011003", "构造证书链,未发现根证书");
				}
				//处理证书的排序
				asn1EncodableVector = sortCert(certs, rootSubject, asn1EncodableVector);
				//倒置
				asn1EncodableVector.reverse();
				//发现排序失败的
				if (asn1EncodableVector.size() != certs.length) {
					throw new PkiException("11011004", "构造证书链,传入证书不能成链");
				}
			}
			//构造数据
			DERSet certSet = new DERSet(asn1EncodableVector, false);
			ContentInfo ci = new ContentInfo(PKCSObjectIdentifiers.data, null);
			DERSet asn1Encodables = new DERSet(false);
			DERSet asn1Encodables1 = new DERSet(false);
			// Certs-only signed-data: version 1, an empty digest-algorithm set, data content with
			// no payload, no CRLs and an empty signer-info set.
			SignedData signedData = new SignedData(new ASN1Integer(1L), asn1Encodables, ci, certSet, null, asn1Encodables1);

			ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);

			resultStr =  Base64.toBase64String(contentInfo.getEncoded("DER"));
		} catch (PkiException e) {
			throw e;
		} catch (Exception e) {
			throw new PkiException("11011006", "构造证书链,失败", e);
		}

		return resultStr;
	}

	/**
	 * 证书排序函数
	 *
	 * @param certs Base64证书数组
	 * @param subject Subject
	 * @param asn1EncodableVector 证书列表
	 * @return
	 */
	private static ASN1EncodableVector sortCert(String[] certs, X500Name subject, ASN1EncodableVector asn1EncodableVector) {
		for (String cert : certs) {
			// Every input is decoded again on each call. A non-self-signed certificate issued by
			// subject is appended, and its own children are then followed before its siblings.
			// Example: root R, ca issued by R, leaf issued by ca gives [R, ca, leaf].
			Certificate certificate = Certificate.getInstance(Base64.decode(cert));
			if (!certificate.getIssuer().equals(certificate.getSubject()) && certificate.getIssuer().equals(subject)) {
				asn1EncodableVector.add(certificate);
				asn1EncodableVector = sortCert(certs, certificate.getSubject(), asn1EncodableVector);
			}
		}
		return asn1EncodableVector;
	}

	/**
	 * 解析p7生成对应的ASN1Primitive实体
	 *
	 * @param b 待解析的p7字节数组
	 * @return @throws IOException
	 */
	private static ASN1Primitive buildDer(byte[] b) throws IOException {
		ByteArrayInputStream bai = new ByteArrayInputStream(b);
		ASN1InputStream ains = new ASN1InputStream(bai);
		return ains.readObject();
	}
}
