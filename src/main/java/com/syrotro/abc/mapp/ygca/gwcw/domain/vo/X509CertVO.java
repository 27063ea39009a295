/*
 * Certificate summary: serial number, subject, issuer, and validity start and end dates.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import java.util.Date;

import lombok.Data;

/**
 * 证书信息
 */
@Data
public class X509CertVO {
	private String serialNumber;
	private String subject;
	private String issuer;
	private Date beginDate;
	private Date endDate;
}
