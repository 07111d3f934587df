/*
 * Checks that starting the manifest's application under Robolectric fills the shared CommonConfig
 * with flavor, app name and an OAID, and that three analytics tags log their start or init
 * message.
 */
package com.lanvefen.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wm.common.CommonConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    @Test
    public void startSetsUpTheLibraryAndItsAnalytics() {
        CommonConfig config = CommonConfig.getInstance();
        assertEquals("xiaomi", config.getFlavor());
        assertEquals("放大镜", config.getAppName());
        assertNotNull(config.getOaid());
        // ShadowLog keeps every logged line, so each service is found by its tag and the text its
        // start leaves.
        assertTrue(ShadowLog.getLogsForTag("StatService").stream().anyMatch(l -> l.msg.equals("start")));
        assertTrue(ShadowLog.getLogsForTag("TCAgent").stream().anyMatch(l -> l.msg.startsWith("init ")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("init ")));
    }
}
