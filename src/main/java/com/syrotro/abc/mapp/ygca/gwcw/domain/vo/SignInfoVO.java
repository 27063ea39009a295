/*
 * Signature details: signing time and the signer's certificate summary, Lombok-generated
 * accessors.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import java.util.Date;

import lombok.Data;

/**
 * 签名信息
 */
@Data
public class SignInfoVO {
	private Date signTime;
	private X509CertVO certInfo;
}
