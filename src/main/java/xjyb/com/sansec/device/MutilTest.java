/*
 * Measures the throughput of the Card's external sign. main fills a 50-thread fixed pool with one
 * Speed reporter and 50 TestCard workers, so the last worker stays queued until some running task
 * ends. All workers share the device, keys, hash and status fields through statics, and each
 * success increments okCount.
 */
package xjyb.com.sansec.device;

import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xjyb.com.sansec.device.local.Card;
import xjyb.org.bjca.util.PrintUtil;

public class MutilTest {
	static int threads = 50;

	public static void main(String[] args) {
		ExecutorService executorService = Executors.newFixedThreadPool(threads);
		executorService.execute(new Speed());//显示运行速度
		for (int i = 0; i < threads; i++) {
			executorService.execute(new TestCard());
		}
	}

	/**
	 * Decodes four bytes little-endian; e.g. 00 00 00 80 gives Integer.MIN_VALUE once += narrows
	 * the long sum to int.
	 */
	public static int byte2int(byte[] buffer, int offset) {
		int num = 0;
		for(int i=0; i<4; i++) {
			num += (((long)buffer[i+offset])&0xFF) << (8*i);
		}
		return num;
	}

	public static class TestCard implements Runnable {
		public static boolean running=true;//true 继续运行,false 停止
		public static int okCount=0;//运行成功次数
		public static int exCount=0;//抛出异常 次数
		public static int failCount=0;//运行失败次数
		static Card card=null;
		static byte[] hash = "12345678123456781234".getBytes(); 
		static byte[] buffer=null;
		static int algId = 1;
		static int rv = -1;
		static byte[] privateKey=null; 
		static byte[] publicKey=null;

		static{
			int keysize = 1024;
			try {
				// 读取保存的私钥信息
				FileInputStream fis = new FileInputStream("private_"+keysize+".dat");
				privateKey = new byte[fis.available()];
				fis.read(privateKey);
				fis.close();
				System.out.println("private key");
				PrintUtil.printWithHex(privateKey);
				// 读取保存的公钥信息
				fis = new FileInputStream("public_"+keysize+".dat");
				publicKey = new byte[fis.available()];
				fis.read(publicKey);
				fis.close();
				System.out.println("public key");
				PrintUtil.printWithHex(publicKey);
			}catch(Exception e){e.printStackTrace();}
			byte[] buffer = null;
			int rv = -1;
			String provider="card";
			card = Card.getInstance();
			// Runs once, when TestCard is first loaded and before any run; a failed open is only
			// printed, and workers start calling the device anyway.
			rv = card.openDevice();
			if (rv != 0) {
				System.err.println("open device failed, rv[0x" + Integer.toHexString(rv) + "]");
			}
		}

		public void run() {
			// Loops until running is cleared. A nonzero status returns and ends only that worker,
			// while an exception is counted in exCount and the loop goes on.
			while(running){ 
				try{
					buffer = card.externalSign(algId, hash, privateKey);
					rv = byte2int(buffer, 0);
					byte[] result = null;
					if (rv != 0) {
						System.err.println("external sign failed, rv[0x" + Integer.toHexString(rv) + "]");
						return;
					} else {
						okCount++;
					}
				}catch(Exception e){ e.printStackTrace();exCount++;}
			} 
		}

	}

}
