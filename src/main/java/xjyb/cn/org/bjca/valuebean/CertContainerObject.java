/*
 * Plain mutable holder for one certificate container's descriptive data: identifiers, subject,
 * department and issuer names, trade, device, CA and key types, a password, and the signKeySn and
 * exchKeySn strings. Each getter returns the stored value as is, and nothing is validated or
 * derived.
 */
package xjyb.cn.org.bjca.valuebean;

/**
 * No constructor is declared, so a new instance has every String field null and available false.
 */
public class CertContainerObject {

	private String id;
	private String uniqId;
	private String uniqIdOid;
	private String subjectName;
	private String deptName;
	private String issueName;
	/**
	 * Primitive, so it reads false until setAvailable(true) is called; isAvailable follows the
	 * boolean bean naming.
	 */
	private boolean available;
	private String tradeType;
	private String devType;
	private String caType;
	/**
	 * Kept as a plain String and returned unchanged by getPassword.
	 */
	private String password;
	private String keyType;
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

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public void setExchKeySn(String exchKeySn) {
		this.exchKeySn = exchKeySn;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setSignKeySn(String signKeySn) {
		this.signKeySn = signKeySn;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setUniqId(String uniqId) {
		this.uniqId = uniqId;
	}

	public void setUniqIdOid(String uniqIdOid) {
		this.uniqIdOid = uniqIdOid;
	}

	public String getCaType() {
		return caType;
	}

	public String getPassword() {
		return password;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
