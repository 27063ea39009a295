/*
 * Holds a signing-time reply and turns its text into a Date, giving null when the text does not
 * fit the pattern, as with an explanatory message.
 */
package com.syrotro.abc.mapp.ygca.gwcw.domain.vo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.Data;

/**
 * 签名时间返回数据，signTime 格式 yyyy-MM-dd HH:mm:ss；签名中取不到时间时服务返回的是说明文字
 */
@Data
public class SignTimeRespDataVO {
	private String signTime;

	public Date convertSignTime() {
		try {
			// A new formatter on each call means no SimpleDateFormat instance, which is not
			// thread-safe, is shared.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(signTime);
		} catch (ParseException e) {
			return null;
		}
	}
}
