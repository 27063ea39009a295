/*
 * Holds a device public and private key as byte arrays; the setters store and the getters return
 * the very arrays given, without copying.
 */
package xjyb.org.bjca.jce.valuebean;

/**
 * 设备密钥对: 公钥 (X||Y) 与私钥
 */
public class DeviceKeyPair {
	private byte[] publicKey;
	private byte[] privateKey;

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}
}
