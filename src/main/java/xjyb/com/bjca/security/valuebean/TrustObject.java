/*
 * Mutable holder of three strings, set through a constructor and changeable through setters.
 */
package xjyb.com.bjca.security.valuebean;

/**
 * 导入证书支持列表。
 */
public class TrustObject {

	private String id;
	private String name;
	private String uniqIdOid;

	public TrustObject(String id, String name, String uniqIdOid) {
		this.id = id;
		this.name = name;
		this.uniqIdOid = uniqIdOid;
	}

	/**
	 * Stores an empty uniqIdOid instead of null, so getUniqIdOid returns a non-null value until a
	 * setter passes null.
	 */
	public TrustObject(String id, String name) {
		this.id = id;
		this.name = name;
		this.uniqIdOid = "";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUniqIdOid() {
		return uniqIdOid;
	}

	public void setId(String string) {
		id = string;
	}

	public void setName(String string) {
		name = string;
	}

	public void setUniqIdOid(String string) {
		uniqIdOid = string;
	}

}
