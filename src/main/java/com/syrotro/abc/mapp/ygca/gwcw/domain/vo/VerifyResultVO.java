/*
 * Verification outcome as a YES/NO flag, with the signature details attached.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import com.syrotro.abc.mapp.ygca.gwcw.common.types.YesnoEnum;

import lombok.Data;

/**
 * 验签结果及签名信息
 */
@Data
public class VerifyResultVO {
	private YesnoEnum successed;
	private SignInfoVO signInfo;
}
