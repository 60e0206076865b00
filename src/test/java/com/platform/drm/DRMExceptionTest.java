/*
 * Code 199 alone takes its message from resource text; a given text overrides it.
 */
package com.platform.drm;

import static org.junit.Assert.*;

import org.junit.Test;

public class DRMExceptionTest {

    @Test
    public void codesWithoutTextTakeTheResourceText() {
        assertEquals("Invalid HTTP reply from the service", new DRMException(199).getMessage());
        assertEquals("x", new DRMException(2000, "x").getMessage());
    }
}
