package com.velberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cryptofront.standin.ClientCertGenerator;
import cryptofront.standin.GatewayStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The packaged jar's -t: key agreement with the gateway stand-in, after pointing a copy of the jar at it. */
public class CliKeyAgreementIT {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the exit code and the output, both as strings. Stderr is merged into stdout and sent
     * to a fresh temp file, so the child never blocks on a full pipe, and the output is read only
     * after the child exits.
     */
    String[] run(File jar, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Dsun.stdout.encoding=UTF-8", "-Dsun.stderr.encoding=UTF-8", "-jar", jar.getPath()));
        cmd.addAll(Arrays.asList(args));
        File out = tmp.newFile();
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // A run longer than 60 seconds is killed, and the test fails instead of hanging the build.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("timed out");
        }
        return new String[]{String.valueOf(p.exitValue()), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)};
    }

    @Test
    public void dashT() throws Exception {
        File dir = tmp.getRoot();
        File jar = new File(dir, "cryptofront.jar");
        Files.copy(new File("target/cryptofront.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File certs = new File(dir, "cert");
        ClientCertGenerator.main(new String[]{certs.getPath(), "cryptofront12345"});
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] r = run(jar, "gateurl=http://127.0.0.1:" + port + "/", "certurl=" + certs.getPath() + "/");
        assertEquals(r[1], "0", r[0]);
        GatewayStandIn gateway = new GatewayStandIn(port);
        try {
            r = run(jar, "-t");
            assertTrue(r[1], r[1].contains("初始化成功"));
        } finally {
            gateway.stop();
        }
        // With nothing listening on the port any more, -t must exit non-zero and report the
        // connection failure.
        r = run(jar, "-t");
        assertNotEquals(r[1], "0", r[0]);
        assertTrue(r[1], r[1].contains("前置路由连接失败"));
    }
}
