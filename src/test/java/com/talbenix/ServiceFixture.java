package com.talbenix;

import cryptofront.standin.ClientCertGenerator;
import cryptofront.standin.GatewayStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** One gateway stand-in on a free port and the client's P12 files in a temp folder, set as gateurl/certurl. */
final class ServiceFixture {

    static int port;
    static GatewayStandIn gateway;

    static synchronized void start() throws Exception {
        // Once started, port is non-zero, so later calls from every test class reuse the same
        // gateway and certificate folder.
        if (port != 0) {
            return;
        }
        File certDir = Files.createTempDirectory("cryptofront-cert").toFile();
        // Files registered for deletion on exit go in reverse order, so the two P12 files
        // registered below are removed before their folder.
        certDir.deleteOnExit();
        ClientCertGenerator.main(new String[]{certDir.getPath(), "cryptofront12345"});
        new File(certDir, "pre.p12").deleteOnExit();
        new File(certDir, "enc.p12").deleteOnExit();
        // Port 0 lets the OS pick a free port. The probe socket is closed again so GatewayStandIn
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("gateurl", "http://127.0.0.1:" + port + "/");
        System.setProperty("certurl", certDir.getPath() + File.separator);
        gateway = new GatewayStandIn(port);
    }

    /** A fresh gateway on the same port: it knows no key version yet. */
    static synchronized void restart() throws Exception {
        gateway.stop();
        gateway = new GatewayStandIn(port);
        // Without this pause the first call after a restart could go out on a pooled connection to
        // the stopped gateway.
        Thread.sleep(2100); // pooled connections to the old one are re-validated after 2 s idle
    }
}
