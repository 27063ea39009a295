/*
 * Response payload of a hash calculation: one hash string, Lombok accessors.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import lombok.Data;

/**
 * 摘要计算返回数据
 */
@Data
public class HashCalculateRespDataVO {
	private String hash;
}
