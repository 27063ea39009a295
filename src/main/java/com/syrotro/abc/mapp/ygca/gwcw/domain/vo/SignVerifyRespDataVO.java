/*
 * Holds a verification reply; only the exact string "00" counts as passed.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import lombok.Data;

/**
 * 验签返回数据：state 为 "00" 表示验签通过
 */
@Data
public class SignVerifyRespDataVO {
	private String state;

	public boolean successed() {
		return "00".equals(state);
	}
}
