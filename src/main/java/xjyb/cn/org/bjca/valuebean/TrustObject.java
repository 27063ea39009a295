/*
 * Trust-certificate value object that hands only id, name and unique-identifier OID to its base
 * class.
 */
package xjyb.cn.org.bjca.valuebean;

/**
 * 信任证书对象：别名、主题、唯一标识OID（配置中的CRL下载地址与本地路径无人读取，不保存）
 */
public class TrustObject extends xjyb.com.bjca.security.valuebean.TrustObject {

	public TrustObject(String id, String name, String uniqIdOid, String url, String localPath) {
		super(id, name, uniqIdOid);
	}
}
