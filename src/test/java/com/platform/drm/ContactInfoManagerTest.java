/*
 * Checks that a ga.conf with GABD_HOST but no GABD_PORT makes ContactInfoManager.getPort throw a
 * ConfigurationException with a fixed message.
 */
package com.platform.drm;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class ContactInfoManagerTest {

    @Test
    public void gaConfWithoutPortIsAConfigurationError() throws Exception {
        Path envDir = Files.createTempDirectory("ga");
        Files.write(envDir.resolve("ga.conf"), "GABD_HOST=localhost\n".getBytes());
        System.setProperty("GA_ENVDIR", envDir.toString());
        // Asking twice shows the second call fails the same way as the first.
        for (int call = 1; call <= 2; call++) {
            try {
                ContactInfoManager.getPort();
                fail("no port, no error on call " + call);
            } catch (ConfigurationException e) {
                assertEquals("Invalid <GABD_PORT> in ga.conf", e.getMessage());
            }
        }
    }
}
