/*
 * The segment method treats the secret as a0, adds random a1..a(n-1), and takes share j as row j
 * of a fixed SecretConst matrix chosen by n. Recovery rebuilds those rows from the indices written
 * in the shares and solves the system mod P by Gauss-Jordan elimination. Each method logs any
 * exception through SuperUtil's errorlog and rethrows it as its own exception type.
 */
package xjyb.cn.org.bjca.java.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

import xjyb.cn.org.bjca.constants.SecretConst;
import xjyb.cn.org.bjca.exception.SecretRecoveryException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 密钥分割与恢复：秘密为a0，a1..a(n-1)为随机数，第j份 = SecretConst矩阵第j行与(a0..a(n-1))之积 mod P（P = 2^521-1），
 * 任意n份解线性方程组恢复a0。分割结果为"m,n,j,十六进制值"各份以"#"连接
 */
public class SecretUtil extends SuperUtil {

	/**
	 * 2^521-1 is a Mersenne prime, so every nonzero value mod P has the modInverse that recovery
	 * needs.
	 */
	private static final BigInteger P = BigInteger.ONE.shiftLeft(521).subtract(BigInteger.ONE);

	public SecretUtil(String appName) {
		super(appName);
	}

	/**
	 * 把secert分为m份（m不大于7），任意n份可恢复；k为密钥长度（不参与运算）
	 */
	public String BJ_SecertSegment(String secert, int m, int n, int k) throws SecretSegmentException {
		try {
			// n outside 2..7 makes getMatrix throw an index exception, which ends up as
			// SecretSegmentException.
			long[][] matrix = getMatrix(n);
			BigInteger[] a = new BigInteger[n];
			// Signum 1 reads the UTF-8 bytes as an unsigned number; secrets up to 65 bytes always
			// fall below P, and longer ones pass only while their value stays under P.
			a[0] = new BigInteger(1, secert.getBytes("UTF-8"));
			if (a[0].compareTo(P) >= 0) {
				throw new SecretSegmentException("密钥分割出错！");
			}
			SecureRandom random = new SecureRandom();
			for (int i = 1; i < n; i++) {
				// 520-bit random coefficients are always below P.
				a[i] = new BigInteger(520, random);
			}
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < m; j++) {
				BigInteger share = BigInteger.ZERO;
				for (int i = 0; i < n; i++) {
					// Products and sums are exact BigIntegers and are reduced mod P only once,
					// when the share is appended.
					share = share.add(a[i].multiply(BigInteger.valueOf(matrix[j][i])));
				}
				// Example: m=3, n=2 makes the third share "3,2,2,<hex>"; j is the zero-based
				// matrix row.
				sb.append(j == 0 ? "" : "#").append(m).append(',').append(n).append(',').append(j).append(',')
						.append(share.mod(P).toString(16));
			}
			return sb.toString();
		} catch (Exception e) {
			errorlog("密钥分割出错！", e);
			throw new SecretSegmentException("密钥分割出错！");
		}
	}

	/**
	 * 由不少于n份（"#"连接）恢复秘密
	 */
	public String BJ_SecertRecovery(String seg) throws SecretRecoveryException {
		try {
			String[] segs = seg.split("#");
			// n comes from the first share, and only the first n shares are read, so any extra
			// shares are ignored.
			int n = Integer.parseInt(segs[0].split(",")[1]);
			long[][] matrix = getMatrix(n);
			BigInteger[][] rows = new BigInteger[n][n + 1];
			for (int r = 0; r < n; r++) {
				String[] parts = segs[r].split(",");
				// The share's own index j picks the matrix row, so shares may be given in any
				// order.
				int j = Integer.parseInt(parts[2]);
				for (int i = 0; i < n; i++) {
					rows[r][i] = BigInteger.valueOf(matrix[j][i]);
				}
				rows[r][n] = new BigInteger(parts[3], 16);
			}
			// Gauss-Jordan elimination mod P
			for (int c = 0; c < n; c++) {
				int p = c;
				// Looks for the first row at or below c that has a nonzero entry in column c.
				while (rows[p][c].mod(P).signum() == 0) {
					p++;
				}
				BigInteger[] t = rows[p]; rows[p] = rows[c]; rows[c] = t;
				// Scaling the pivot row by the inverse turns the pivot into 1.
				BigInteger inv = rows[c][c].modInverse(P);
				for (int i = c; i <= n; i++) {
					rows[c][i] = rows[c][i].multiply(inv).mod(P);
				}
				// Clears column c in every other row; after the last column the left side is the
				// identity and column n holds a0..a(n-1), with a0 in row 0.
				for (int r = 0; r < n; r++) {
					if (r != c && rows[r][c].signum() != 0) {
						BigInteger f = rows[r][c];
						for (int i = c; i <= n; i++) {
							rows[r][i] = rows[r][i].subtract(f.multiply(rows[c][i])).mod(P);
						}
					}
				}
			}
			// toByteArray adds a leading zero byte when the top bit is set; skipping it gives back
			// the original UTF-8 bytes.
			byte[] b = rows[0][n].toByteArray();
			int off = b[0] == 0 ? 1 : 0;
			return new String(b, off, b.length - off, "UTF-8");
		} catch (Exception e) {
			errorlog("密钥恢复出错！", e);
			throw new SecretRecoveryException("密钥恢复出错！");
		}
	}

	private long[][] getMatrix(int n) {
		long[][][] all = { SecretConst.seven_two, SecretConst.seven_three, SecretConst.seven_four,
				SecretConst.seven_five, SecretConst.seven_six, SecretConst.seven_seven };
		// Index n-2 maps n=2 to seven_two up to n=7 to seven_seven.
		return all[n - 2];
	}
}
