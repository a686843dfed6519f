/*
 * Taps level 1 on the map and checks the GAV3 log for the tracker's event hit, with action,
 * category, label and value 1.
 */
package com.bravatix.foodmatchcraze;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameTestCase {
    @Test
    public void aLevelTapSendsItsEventToTheTracker() {
        startOnMap();
        tap(levelButton(1));

        assertTrue(ShadowLog.getLogsForTag("GAV3").stream().anyMatch(log -> log.msg.equals(
                "hit {&ea=click_level_action, &ec=Level_info, &el=Now playing Level1, &ev=1, &t=event}")));
    }
}
