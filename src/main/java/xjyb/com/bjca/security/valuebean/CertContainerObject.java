/*
 * Mutable bean of fourteen private fields, each read and written through a plain getter and setter
 * that only returns or assigns. No constructor is declared, so every string starts as null and
 * available starts as false until its setter is called.
 */
package xjyb.com.bjca.security.valuebean;

public class CertContainerObject {

	private String id;
	private String uniqId;
	private String uniqIdOid;
	private String subjectName;
	private String deptName;
	private String issueName;
	/**
	 * The only primitive field, so its getter follows the JavaBeans boolean form isAvailable
	 * rather than getAvailable.
	 */
	private boolean available;
	private String tradeType;
	private String devType;
	private String caType;
	/**
	 * Held as an ordinary String; getPassword hands back the same reference that setPassword
	 * stored.
	 */
	private String password;
	private String keyType;
	/**
	 * Kept as text rather than a number, so whatever formatting the caller supplies, such as
	 * leading zeros, is returned unchanged.
	 */
	private String signKeySn;
	private String exchKeySn;

	public boolean isAvailable() {
		return available;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDevType() {
		return devType;
	}

	public String getExchKeySn() {
		return exchKeySn;
	}

	public String getId() {
		return id;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getKeyType() {
		return keyType;
	}

	public String getSignKeySn() {
		return signKeySn;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getUniqId() {
		return uniqId;
	}

	public String getUniqIdOid() {
		return uniqIdOid;
	}

	public void setAvailable(boolean b) {
		available = b;
	}

	public void setDeptName(String string) {
		deptName = string;
	}

	public void setDevType(String string) {
		devType = string;
	}

	public void setExchKeySn(String string) {
		exchKeySn = string;
	}

	public void setId(String string) {
		id = string;
	}

	public void setIssueName(String string) {
		issueName = string;
	}

	public void setKeyType(String string) {
		keyType = string;
	}

	public void setSignKeySn(String string) {
		signKeySn = string;
	}

	public void setSubjectName(String string) {
		subjectName = string;
	}

	public void setTradeType(String string) {
		tradeType = string;
	}

	public void setUniqId(String string) {
		uniqId = string;
	}

	public void setUniqIdOid(String string) {
		uniqIdOid = string;
	}

	/**
	 * @return caType
	 */
	public String getCaType() {
		return caType;
	}

	/**
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param string
	 */
	public void setCaType(String string) {
		caType = string;
	}

	/**
	 * @param string
	 */
	public void setPassword(String string) {
		password = string;
	}
}
