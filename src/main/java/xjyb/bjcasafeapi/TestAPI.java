/*
 * Manual drivers for the native engine that print each status code. main only initializes the
 * engine; method1 initializes, counts key pairs, builds a PKCS#10 request for one container, loads
 * a certificate file into it and signs a short string.
 */
package xjyb.bjcasafeapi;

import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.FileUtil;

public class TestAPI {
	public static void main(String[] args) {
		try {
			BjcaApiEngine apiEngine = new BjcaApiEngine();
			long execRes = apiEngine.BCA_Initialize(2, "dapkcs11.dll",1,"");
			System.out.println(execRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void method1() throws Base64Exception {
		BjcaApiEngine apiEngine = new BjcaApiEngine();
		Base64Util base64U = new Base64Util("");
		FileUtil fileU = new FileUtil("");
		// 初始化方法
		// 参数2为pkilib.dll的路径
		// 参数3为槽位
		// 参数4为pin码
		long execRes = apiEngine.BCA_Initialize(2, "pkilib.dll",1,"");
		System.out.println("初始化结果是 == "+execRes);

		// 取密钥个数
		long[] keyPairsLong = new long[1];
		// The count comes back in element 0 of the one-element array, as the engine's output
		// lengths do.
		int keypairRes = apiEngine.BCA_EnumUsrKeyPairs(keyPairsLong);
		System.out.println("取密钥个数结果是 == "+keypairRes);
		System.out.println("密钥对个数 == "+keyPairsLong[0]);

		// 密钥对参数
		byte containerName[] = "0123456789".getBytes();
		long containerNameLen = 10;
		long keyUsage = 1;
		long modulusLen = 1024;
		long exportFlag = 0;
		// 密钥对密码
		byte rsaKeyPairPin[] = "111111".getBytes();
		long rsaKeyPairPinLen = 6;
		// 生成p10
		byte p10[] = new byte[800];
		long p10Len[] = new long[1];
		int p10Res = apiEngine.BCA_GenPks10(containerName, containerNameLen, keyUsage, p10, p10Len);
		System.out.println("生成p10结果 == "+p10Res+" 长度 == "+p10Len[0]);
		// base64编码
		String p10Str = base64U.BJS_EncodeBase64(p10, (int)p10Len[0]);
		System.out.println("生成的P10 == "+p10Str);

		//将证书导入到机器上
		byte jiamiji[] = fileU.readFile("c:\\zhengshu\\555.cer");
		// Uses the same container name and key usage as the request, so the certificate is stored
		// against that key.
		int jiamijiRes = apiEngine.BCA_SetUsrCertificate(containerName, containerNameLen, keyUsage,jiamiji , jiamiji.length);
		System.out.println("将证书导入加密机的 结果为 == "+jiamijiRes);
		
		//签名
		byte signRes[] = new byte[800];
		long signLen[] = new long[1];
		int signResInt = apiEngine.BCA_RsaSign(containerName, containerNameLen, keyUsage, "".getBytes(), 0, 3, "hello".getBytes(), "hello".getBytes().length, signRes, signLen);
		System.out.println("加密机签名结果 == "+signResInt);
		// Prints the 800-byte buffer capacity; signLen[0] on the next line is the signature length
		// the engine wrote.
		System.out.println(signRes.length);
		System.out.println(signLen[0]);
				
	}
}
