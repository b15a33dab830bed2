/*
 * Checks the book keyword history: after k1 to k11 and then k5 again, ten keywords remain, newest
 * first, with k1 dropped as the oldest and k5 moved to the front rather than listed twice;
 * clearing leaves none.
 */
package com.minobex.bbc.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataManTest {

    @Test
    public void bookKeywordHistoryKeepsTheTenNewestFirstWithoutRepeats() {
        HistoryDataMan history = HistoryDataMan.getHistoryDataMan();
        // Clearing first keeps earlier stored keywords out of the expected list.
        history.clearHistoryBookQueryKeyword();
        for (int i = 1; i <= 11; i++) {
            history.addHistoryBookQueryKeyword("k" + i);
        }
        history.addHistoryBookQueryKeyword("k5");
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"),
                history.getHistoryBookQueryKeywords());
        history.clearHistoryBookQueryKeyword();
        assertEquals(0, history.getHistoryBookQueryKeywords().size());
    }
}
