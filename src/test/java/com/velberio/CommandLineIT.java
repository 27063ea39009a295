/*
 * Runs a temp copy of the packaged jar as a separate java -jar process. It checks the version
 * output, the rewriting of the configuration from key=value arguments, and the refusal of
 * malformed values. Configuring writes config.properties inside the jar itself, and config reads
 * that entry straight out of the zip to compare the settings before and after a run.
 */
package com.velberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the packaged cryptofront.jar as a user would: a copy of it, started with java -jar. */
public class CommandLineIT {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File jar;

	/**
	 * A fresh copy per test keeps one test's rewritten settings out of the next, and leaves
	 * target/cryptofront.jar untouched.
	 */
	@Before
	public void copyJar() throws Exception {
		jar = new File(tmp.getRoot(), "copy.jar");
		Files.copy(new File("target/cryptofront.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** exit code, then everything the program printed */
	static Object[] run(File jar, String... args) throws Exception {
		// The UTF-8 properties make the child print its Chinese messages in UTF-8, which matches
		// how the output is decoded below.
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dsun.stdout.encoding=UTF-8", "-Dsun.stderr.encoding=UTF-8", "-jar", jar.getPath()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole output is drained before waitFor. Otherwise a child that writes more than the
		// pipe buffer could block while the test waits on it.
		try (InputStream in = p.getInputStream()) {
			in.transferTo(out);
		}
		return new Object[] { p.waitFor(), out.toString(StandardCharsets.UTF_8) };
	}

	static Properties config(File jar) throws Exception {
		Properties props = new Properties();
		// Reads the configuration straight out of the jar's zip entry, without running the
		// program.
		try (ZipFile zip = new ZipFile(jar); InputStream in = zip.getInputStream(zip.getEntry("config.properties"))) {
			props.load(in);
		}
		return props;
	}

	@Test
	public void versionPrintsThePomVersion() throws Exception {
		Object[] r = run(jar, "-v");
		assertEquals(0, r[0]);
		// The expected version comes from the cryptofront.version system property passed to the
		// test JVM.
		assertEquals("cryptofront version: " + System.getProperty("cryptofront.version"), ((String) r[1]).trim());
	}

	@Test
	public void keyValueArgumentsRewriteTheJarsConfig() throws Exception {
		Object[] r = run(jar, "appid=00112233445566778899aabbccddeeff", "preid=ffeeddccbbaa99887766554433221100",
				"gateurl=http://127.0.0.1:18090/");
		assertEquals(r[1].toString(), 0, r[0]);
		// -pa lists every setting, including caAgency=3, which no argument set. -p lists only the
		// main settings and leaves caAgency out.
		String all = (String) run(jar, "-pa")[1];
		assertTrue(all, all.contains("appid=00112233445566778899aabbccddeeff"));
		assertTrue(all, all.contains("preid=ffeeddccbbaa99887766554433221100"));
		assertTrue(all, all.contains("gateurl=http://127.0.0.1:18090/"));
		assertTrue(all, all.contains("caAgency=3"));
		String main = (String) run(jar, "-p")[1];
		assertTrue(main, main.contains("appid=00112233445566778899aabbccddeeff") && !main.contains("caAgency"));
	}

	@Test
	public void badValuesAreRefusedAndTheConfigStays() throws Exception {
		Properties before = config(jar);
		// Each bad value exits with code 1 and a message: a 31-character appid, a 32-character
		// preid containing the letter g, and a gateurl without a scheme.
		Object[] shortId = run(jar, "appid=0123456789abcdef0123456789abcde");
		assertEquals(1, shortId[0]);
		assertTrue(shortId[1].toString(), shortId[1].toString().contains("appid长度必须是32位！"));
		Object[] notHex = run(jar, "preid=0123456789abcdef0123456789abcdeg");
		assertEquals(1, notHex[0]);
		assertTrue(notHex[1].toString().contains("preid必须是16进制字符串！"));
		Object[] badUrl = run(jar, "gateurl=127.0.0.1:8090/");
		assertEquals(1, badUrl[0]);
		assertTrue(badUrl[1].toString().contains("请输入正确的gateurl地址！"));
		// Properties.equals compares every key and value, so a partial write by any refused run
		// would show here.
		assertEquals(before, config(jar));
	}
}
