/*
 * Checks how Word turns a reading into content and a level 0 to 3. CPU levels rise with usage
 * against maxvalue, and FPS levels fall as the rate rises against maxvalue. FFR levels start at 1,
 * words with a fixed level keep it, and memory shows whole units of 1024. It also checks how
 * PanelTool.formatFloat rounds to a whole number with one decimal.
 */
package com.brilerel.metric;

import static org.junit.Assert.assertEquals;

import com.brilerel.standin.ShadowQuasavexSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordTest {

    @Before
    public void resetReadings() {
        ShadowQuasavexSDK.reset();
    }

    private static int level(Word word, int reading) {
        // All three readings get the same value, so one helper serves whichever reading a word's
        // type uses.
        ShadowQuasavexSDK.cpuUsage = reading;
        ShadowQuasavexSDK.fps = reading;
        ShadowQuasavexSDK.fovLevel = reading;
        word.updateContent();
        return word.getLevel();
    }

    @Test
    public void levelsRiseWithUsageAndFallWithFps() {
        Word cpu = new Word(Word.MetricType.CPU);
        cpu.setMaxvalue(100);
        // With maxvalue 100, the level becomes 1 at 25 and 2 and 3 just above 50 and 75. So 24
        // gives 0, 51 gives 2 and 76 gives 3.
        int[] usage = {24, 25, 50, 51, 75, 76};
        int[] usageLevel = {0, 1, 1, 2, 2, 3};
        for (int i = 0; i < usage.length; i++) {
            assertEquals("usage " + usage[i], usageLevel[i], level(cpu, usage[i]));
        }

        Word fps = new Word(Word.MetricType.FPS);
        fps.setMaxvalue(60);
        // With maxvalue 60, the quarters are 15, 30 and 45. Below 15 gives level 3, 15 to 30 gives
        // 2, 31 to 45 gives 1 and 46 gives 0.
        int[] rate = {14, 15, 30, 31, 45, 46};
        int[] rateLevel = {3, 2, 2, 1, 1, 0};
        for (int i = 0; i < rate.length; i++) {
            assertEquals("fps " + rate[i], rateLevel[i], level(fps, rate[i]));
        }
    }

    @Test
    public void ffrLevelCountsFromOneAndFixedWordsKeepTheirLevel() {
        Word ffr = new Word(Word.MetricType.FFR);
        ffr.setMaxvalue(4);
        // A reading of 0 shows content "0" but level 1, so FFR levels never drop to 0 for the
        // readings checked here.
        assertEquals(1, level(ffr, 0));
        assertEquals("0", ffr.getContent());
        assertEquals(2, level(ffr, 2));
        assertEquals(3, level(ffr, 3));

        Word ebh = new Word(Word.MetricType.EBH);
        // The level set by hand stays 0 after updateContent, and the content is the raw
        // eyeBufferHeight as text.
        ebh.setLevel(0);
        ShadowQuasavexSDK.eyeBufferHeight = 1440;
        assertEquals("1440", ebh.updateContent());
        assertEquals(0, ebh.getLevel());

        // 3 * 1024 + 1000 = 4072 shows as 3: the count of whole 1024 units, with the remainder
        // dropped.
        ShadowQuasavexSDK.memory = 3 * 1024 + 1000;
        assertEquals("3", new Word(Word.MetricType.USEDMEMORY).updateContent());
        assertEquals("none", new Word(Word.MetricType.NONE).updateContent());
    }

    @Test
    public void formatFloatRoundsToWholeNumbers() {
        assertEquals("13.0", PanelTool.formatFloat(12.6f));
        assertEquals("13.0", PanelTool.formatFloat(12.5f));
        assertEquals("12.0", PanelTool.formatFloat(12.4f));
        // -1.5 gives -1.0 while 12.5 gives 13.0, so halves round upward, not away from zero.
        assertEquals("-1.0", PanelTool.formatFloat(-1f));
        assertEquals("-1.0", PanelTool.formatFloat(-1.5f));
    }
}
