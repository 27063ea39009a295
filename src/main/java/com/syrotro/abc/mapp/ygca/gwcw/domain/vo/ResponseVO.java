/*
 * Carries a service reply; successed compares status to "0" exactly, so null or "00" counts as
 * failure.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import lombok.Data;

/**
 * 服务返回：status 为 "0" 表示成功，data 为业务数据json
 */
@Data
public class ResponseVO {
	private String status;
	private String message;
	private String data;

	public boolean successed() {
		return "0".equals(status);
	}
}
