package com.velberio.core.command;

import com.velberio.model.RcvRouteData;
import com.velberio.model.SendRouteData;

/**
 * 远程访问的整体实现方法。
 */
@FunctionalInterface
public interface RequestCommand {

	/**
	 * 给出的地址，按照标准的业务数据转换格式来进行访问，直接处理在这个函数中。
	 * @param url - 访问URI地址。
	 * @param param - 要发送的包装后的参数。
	 * @return - 包装后的返回值。
	 */
	public RcvRouteData request(String url, SendRouteData param);

}
