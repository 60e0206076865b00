package com.platform.drm.admin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import stubs.WMStandIn;

public class WMShutdownTest {

    @Test
    public void programAsksTheServiceToShutDown() throws Exception {
        WMStandIn standIn = WMStandIn.start(0, "stubs/cluster.xml");
        Path envDir = Files.createTempDirectory("ga");
        Files.write(envDir.resolve("ga.conf"),
            ("GABD_HOST=localhost\nGABD_PORT=" + standIn.getPort() + "\n").getBytes());
        System.setProperty("GA_ENVDIR", envDir.toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            // as a launcher starts it: the public main
            WMShutdown.class.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            // Stdout is restored in finally so a failing main does not leave output captured for
            // later tests.
            System.setOut(stdout);
        }
        assertEquals("gabd is being shut down.", out.toString().trim());
        assertTrue(standIn.isStopped());
    }
}
