/*
 * Runs the packaged jar as a separate java process on a temporary copy, so whatever it writes
 * leaves target untouched. It checks that -p and -pa print both cert keys in clear, that a
 * certPreKey=value argument stores a new value, that the stored property decrypts with
 * Constants.SYMMKEY back to that value, and that -p then shows it.
 */
package com.velberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velberio.config.Constants;

/**
 * The CLI shows certPreKey/certEncryptKey decrypted (-p, -pa) and stores a new certPreKey encrypted
 * (SecureCommonUtil over SecurityUtil: SM4 CBC without padding, iv 02..11), run on a copy of the built jar.
 */
public class CertKeyIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String run(File jar, String... args) throws Exception {
		String[] cmd = new String[args.length + 3];
		// Uses the running JVM's java binary so the child matches the test's Java version.
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-jar";
		cmd[2] = jar.getPath();
		System.arraycopy(args, 0, cmd, 3, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waiting, so a full pipe cannot stall the child; with stderr
		// merged, a failure shows up in the assertion message.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Fails if the process is still running after 60 seconds.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	@Test
	public void certKeysShownDecryptedAndStoredEncrypted() throws Exception {
		File jar = tmp.newFile("x.jar");
		// Needs target/cryptofront.jar, so the jar must already be built.
		Files.copy(new File("target/cryptofront.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		for (String opt : new String[] { "-p", "-pa" }) {
			String out = run(jar, opt);
			assertTrue(out, out.contains("certPreKey=cryptofront12345") && out.contains("certEncryptKey=cryptofront12345"));
		}
		// The new value lands in the copied jar's config.properties, read below straight from the
		// zip entry.
		run(jar, "certPreKey=newSecret1234567");
		Properties props = new Properties();
		try (ZipFile zip = new ZipFile(jar)) {
			props.load(zip.getInputStream(zip.getEntry("config.properties")));
		}
		byte[] iv = new byte[16];
		for (int i = 0; i < 16; i++) {
			// iv bytes run from 2 to 17, 0x02 to 0x11.
			iv[i] = (byte) (i + 2);
		}
		Cipher sm4 = Cipher.getInstance("SM4/CBC/NoPadding", new BouncyCastleProvider());
		sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.SYMMKEY, "SM4"), new IvParameterSpec(iv));
		// newSecret1234567 is 16 bytes, one SM4 block, so decrypting without padding returns
		// exactly that text.
		assertEquals("newSecret1234567", new String(sm4.doFinal(Base64.getDecoder().decode(props.getProperty("certPreKey")))));
		assertTrue(run(jar, "-p").contains("certPreKey=newSecret1234567"));
	}
}
