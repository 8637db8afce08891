/*
 * Checks the static enabled switch on LoggerFactory. When it is off, loggers write nothing, even
 * for the console type. When it is on, they write under their tag, except when the type is null.
 */
package com.fenvetia.android.photoeditor.vignette.logging;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerFactoryTest {
    /**
     * enabled is static, so it is turned back on after each test so that the next test never
     * starts disabled.
     */
    @After
    public void enable() {
        LoggerFactory.enabled = true;
    }

    @Test
    public void disabledFactoryGivesSilentLoggerEvenForConsoleType() {
        LoggerFactory.enabled = false;
        LoggerFactory.Logger log = LoggerFactory.getLogger("Vig", LoggerFactory.LoggerType.ConsoleLoggerType);
        log.info("hello");
        log.debug("%d", "not a number"); // never formatted, so no exception
        assertTrue(ShadowLog.getLogsForTag("Vig").isEmpty());
    }

    @Test
    public void enabledFactoryLogsUnderTagAndUnknownTypeIsSilent() {
        LoggerFactory.getLogger("Vig").infof("%d items", 3);
        LoggerFactory.getLogger("Other", null).info("dropped");
        assertEquals("3 items", ShadowLog.getLogsForTag("Vig").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("Other").isEmpty());
    }
}
