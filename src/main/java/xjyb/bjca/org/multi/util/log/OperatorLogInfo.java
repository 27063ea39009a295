/*
 * Holds one operator audit record and renders it as a single caret-separated line. Setters turn
 * null or blank strings into one space, and getters cut overlong strings before returning them.
 */
package xjyb.bjca.org.multi.util.log;

import java.math.BigInteger;

public class OperatorLogInfo {
	/**
	 * Every string field starts as one space, matching what the setters store for null or blank
	 * input, so toString never prints null for them.
	 */
	private String m_operator = " ";
	private BigInteger m_objectcertSN = BigInteger.valueOf(0);
	private String m_objectDN = " ";
	private String m_objectCertTypeName = " ";
	private String m_operateType = " ";
	private long m_operateTime = 0;
	private int m_isSucceed = 0;
	private String m_logDesc = " ";

	public void setSucceedFlag(int isSucceed) {
		this.m_isSucceed = isSucceed;
	}

	public void setLogDesc(String logDesc) {
		// trim only drives the blank test; a non-blank value is stored with its original spaces.
		if (logDesc == null || logDesc.trim().equals(""))
			this.m_logDesc = " ";
		else
			this.m_logDesc = logDesc;
	}

	public void setObjectcertSN(BigInteger objectcertSN) {
		this.m_objectcertSN = objectcertSN;
	}

	public void setObjectCertTypeName(String objectCertTypeName) {
		if (objectCertTypeName == null || objectCertTypeName.trim().equals(""))
			this.m_objectCertTypeName = " ";
		else
			this.m_objectCertTypeName = objectCertTypeName;

	}

	public void setObjectDN(String objectDN) {
		if (objectDN == null || objectDN.trim().equals(""))
			this.m_objectDN = " ";
		else
			this.m_objectDN = objectDN;

	}

	public void setOperateTime(long operateTime) {
		this.m_operateTime = operateTime;
	}

	public void setOperateType(String operateType) {
		if (operateType == null || operateType.trim().equals(""))
			this.m_operateType = " ";
		else
			this.m_operateType = operateType;

	}

	public void setOperator(String operator) {
		if (operator == null || operator.trim().equals(""))
			this.m_operator = " ";
		else
			this.m_operator = operator;

	}

	public String getOperator() {
		// The limit is on the trimmed text's byte length in the platform charset, but the cut
		// counts characters and is stored back into the field, so later reads return the shortened
		// value.
		if (m_operator != null && m_operator.trim().getBytes().length > 254)
			m_operator = m_operator.substring(0, Math.min(127, m_operator.length()));
		return m_operator;
	}

	public String getOperateType() {
		if (m_operateType != null && m_operateType.trim().getBytes().length > 29)
			m_operateType = m_operateType.substring(0, Math.min(14, m_operateType.length()));
		return m_operateType;
	}

	public long getOperateTime() {
		return m_operateTime;
	}

	public String getObjectDN() {
		if (m_objectDN != null && m_objectDN.trim().getBytes().length > 255)
			m_objectDN = m_objectDN.substring(0, Math.min(127, m_objectDN.length()));
		return m_objectDN;
	}

	public String getObjectCertTypeName() {
		if (m_objectCertTypeName != null
				&& m_objectCertTypeName.trim().getBytes().length > 64)
			m_objectCertTypeName = m_objectCertTypeName.substring(0, Math.min(32, m_objectCertTypeName.length()));
		return m_objectCertTypeName;
	}

	public BigInteger getObjectcertSN() {
		return m_objectcertSN;
	}

	public String getLogDesc() {
		if (m_logDesc != null && m_logDesc.trim().getBytes().length > 128)
			m_logDesc = m_logDesc.substring(0, Math.min(64, m_logDesc.length()));
		return m_logDesc;
	}

	public int isSucceed() {
		return m_isSucceed;
	}

	public String toString() {
		// Fields go through the getters, so truncation applies, and are joined with ^ in a fixed
		// order: operator, serial, DN, cert type, operation, time, success flag, description.
		StringBuffer s = new StringBuffer();
		s.append(this.getOperator());
		s.append("^");
		s.append(this.getObjectcertSN());
		s.append("^");
		s.append(this.getObjectDN());
		s.append("^");
		s.append(this.getObjectCertTypeName());
		s.append("^");
		s.append(this.getOperateType());
		s.append("^");
		s.append(this.getOperateTime());
		s.append("^");
		s.append(this.isSucceed());
		s.append("^");
		s.append(this.getLogDesc());
		return s.toString();
	}
}
