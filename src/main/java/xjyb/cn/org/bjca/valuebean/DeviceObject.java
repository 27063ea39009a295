/*
 * Plain mutable holder for a device's id, device name, provider name and dll name, with no
 * validation.
 */
package xjyb.cn.org.bjca.valuebean;

public class DeviceObject {
	private String id;
	private String deviceName;
	private String providerName;
	private String dllName;

	/**
	 * Leaves all four fields null, to be filled through the setters.
	 */
	public DeviceObject() {

	}

	/**
	 * Arguments map in order: devid to id, devname to deviceName, devprov to providerName, devdll
	 * to dllName.
	 */
	public DeviceObject(String devid, String devname, String devprov,
			String devdll) {
		this.id = devid;
		this.deviceName = devname;
		this.providerName = devprov;
		this.dllName = devdll;

	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDllName() {
		return dllName;
	}

	public String getId() {
		return id;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDllName(String dllName) {
		this.dllName = dllName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
