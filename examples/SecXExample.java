import java.io.File;

import xjyb.cn.org.bjca.example.ExampleRoot;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;

/**
 * The configured SecX engine over the example BJCA root (see README "SecX engine"):
 * java -Djava.library.path=stubs/target/native -cp app/target/cryptofront.jar examples/SecXExample.java /tmp/bjcaroot
 */
public class SecXExample {
	public static void main(String[] args) throws Exception {
		File root = new File(args.length > 0 ? args[0] : "bjcaroot");
		if (!new File(root, "BJCA_ServerConfig.xml").exists()) {
			ExampleRoot.write(root);
		}
		SecurityEngineDeal.setRootPath(root.getAbsolutePath());
		for (String app : new String[] { "SM2App", "RSAApp" }) {
			SecurityEngineDeal engine = SecurityEngineDeal.getInstance(app);
			String cert = engine.getServerCertificate();
			byte[] data = "hello SecX".getBytes("UTF-8");
			String p7 = engine.signDataPkcs7(data);
			byte[] envelope = engine.encodeP7EnvelopedData(cert, data);
			byte[] ts = engine.createTimeStamp(engine.createTimeStampRequest(data, true));
			System.out.println(app + ": signature verified " + engine.verifySignedData(cert, data, engine.signData(data))
					+ ", P7 verified " + engine.verifySignedDataPkcs7(p7)
					+ ", envelope opened " + new String(engine.decodeP7EnvelopedData(envelope), "UTF-8")
					+ ", time stamp " + engine.getTimeStampInfo(ts, 1) + " verified " + engine.verifyTimeStamp(ts)
					+ ", server certificate valid " + engine.validateCert(cert));
		}
		// PfxApp: device type 3 (a PKCS#12 file), the jni backend over the libBjcaApiEngine stand-in
		SecurityEngineDeal pfx = SecurityEngineDeal.getInstance("PfxApp");
		String cert = pfx.getServerCertificate(), text = "hello SecX";
		System.out.println("PfxApp: signature verified " + pfx.verifySignedData(cert, text, pfx.signData(text))
				+ ", P7 verified " + pfx.verifySignedDataPkcs7(pfx.signDataPkcs7(text))
				+ ", envelope opened " + pfx.decodeP7EnvelopedData(pfx.encodeP7EnvelopedData(cert, text))
				+ ", time stamp verified " + pfx.verifyTimeStamp(text, pfx.createTimeStamp(pfx.createTimeStampRequest(text))));
		System.exit(0); // the engine's watcher threads don't end by themselves
	}
}
