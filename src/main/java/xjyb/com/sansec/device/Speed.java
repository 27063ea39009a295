/*
 * Prints a timestamp once per second, forever, with the number of successes okCount gained during
 * the preceding one-second sleep.
 */
package xjyb.com.sansec.device;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Speed implements Runnable {
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	public void run() {
		int count=-1;
		int m=0;
		System.out.println("时间           : 次数");
		while(true){
			// The snapshot is taken before sleeping, so the printed difference covers exactly that
			// interval.
			count=MutilTest.TestCard.okCount;
			try {
				Thread.sleep(1000);
				m++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println(sdf.format(new Date())+" : "+(MutilTest.TestCard.okCount-count));
		}

	}
}
