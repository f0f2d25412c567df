/*
 * Drives PanelTool end to end under Robolectric. Device properties are written to the file named
 * by GETPROP_FILE, readings are set as static fields of ShadowQuasavexSDK, and drawing goes to a
 * Surface over a SurfaceTexture. The draw thread's looper is stepped by hand through tick, with
 * the shadow clock moved 500 ms between ticks. Checks cover which words and charts appear, their
 * contents and levels, adding and removing items, that a pause stops switchMetric calls, and that
 * a second resume ends the earlier draw thread.
 */
package com.brilerel.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.brilerel.standin.ShadowQuasavexSDK;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PanelToolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // the device properties getprop answers
    static void setProps(String... lines) throws Exception {
        // Each call rewrites the whole file, so properties from an earlier call never carry over.
        // GETPROP_FILE must be set in the environment, because Paths.get throws on the null that
        // getenv returns otherwise.
        Files.write(Paths.get(System.getenv("GETPROP_FILE")), Arrays.asList(lines));
    }

    // runs the draw loop's first tick, or the next one half a second later; waits 5 s at most
    private static void tick(PanelTool panel, boolean first) throws Exception {
        if (first) {
            // The draw thread sets panel.handler once it starts. Polling every 10 ms at most 500
            // times gives the 5 s limit.
            for (int i = 0; panel.handler == null; i++) {
                assertTrue("the draw thread did not start", i < 500);
                Thread.sleep(10);
            }
            // metric is -1 after reset until switchMetric runs. The loop idles the draw looper
            // repeatedly because the first tick may not be queued yet when polling starts.
            for (int i = 0; ShadowQuasavexSDK.metric == -1; i++) {
                assertTrue("the first tick did not reach switchMetric", i < 500);
                shadowOf(panel.handler.getLooper()).idle();
                Thread.sleep(10);
            }
        } else {
            // Moving the shadow clock by exactly 500 ms makes the next delayed tick due, and idle
            // then runs it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            shadowOf(panel.handler.getLooper()).idle();
        }
    }

    /**
     * Renders each word as title=content/level; for example, a CPU word with content 80.0 and
     * level 3 becomes CPU=80.0/3.
     */
    private static List<String> show(List<Word> words) {
        List<String> shown = new ArrayList<>();
        for (Word word : words) {
            shown.add(word.getTitle() + "=" + word.getContent() + "/" + word.getLevel());
        }
        return shown;
    }

    @Before
    public void resetPanel() {
        // PanelTool keeps static state between tests, so each test starts unpaused, with no draw
        // surface and with the readings reset.
        ShadowQuasavexSDK.reset();
        PanelTool.paused = false;
        PanelTool.DrawSurface(null);
    }

    @Test
    public void panelDrawsWordsAndChartsFromReadings() throws Exception {
        // Turns on the metric tool, words, charts, the CPU, FPS and FRL words and the CPU chart,
        // each with the value 1.
        setProps("persist.sys.pico.metrictool=1", "persist.sys.pico.word=1", "persist.sys.pico.chart=1",
                "persist.sys.pico.CPU_U=1", "persist.sys.pico.enable_FPS=1", "persist.sys.pico.enable_frl=1",
                "persist.sys.pico.CPU_graph=1");
        ShadowQuasavexSDK.cpuUsage = 80;
        ShadowQuasavexSDK.fps = 20;
        ShadowQuasavexSDK.fovLevel = 2;
        // Initialize is the entry used here; the second test builds the panel with the constructor
        // instead.
        PanelTool panel = PanelTool.Initialize(context);
        Surface surface = new Surface(new SurfaceTexture(0));
        PanelTool.DrawSurface(surface);
        panel.onResume();
        // Three ticks are run: the first sets the metric mode, the later two refresh readings and
        // chart history.
        tick(panel, true);
        tick(panel, false);
        tick(panel, false);

        // metrictool=1 makes the first tick call switchMetric(1).
        assertEquals(1, ShadowQuasavexSDK.metric);
        // Words keep the order of the property switches. CPU shows the usage as a float, FPS as an
        // int, and FRL shows the fovLevel reading 2 with level 2.
        assertEquals(Arrays.asList("CPU=80.0/3", "FPS=20/3", "FRL=2/2"), show(panel.words));
        // the chart switch is seen from the second tick on
        assertEquals(Arrays.asList(80f, 80f), panel.cpuHistory);

        // Removing CPU shifts FPS and FRL forward, and a word that is switched on is appended at
        // the end.
        panel.changeWord(false, Item.CPU_U.ordinal());
        panel.changeWord(true, Item.EBW.ordinal());
        // Turning on the EFPS graph adds a second chart beside the CPU chart, and turning it off
        // drops back to one.
        panel.changeGraph(true, Item.EFPS.ordinal());
        assertEquals(Arrays.asList("FPS", "FRL", "EBW"), Arrays.asList(panel.words.get(0).getTitle(),
                panel.words.get(1).getTitle(), panel.words.get(2).getTitle()));
        assertEquals(2, panel.charts.size());
        panel.changeGraph(false, Item.EFPS.ordinal());
        assertEquals(1, panel.charts.size());

        // After onPause, a further tick must not call switchMetric, so the metric set to -1 here
        // stays -1.
        PanelTool.onPause();
        ShadowQuasavexSDK.metric = -1;
        tick(panel, false);
        assertEquals(-1, ShadowQuasavexSDK.metric);

        // resuming again ends the draw thread of the resume before
        PanelTool.DrawSurface(null);
        // The running thread is kept so the test can join it after onResume starts a new one.
        Thread first = panel.thread;
        panel.onResume();
        // The join waits at most 5 s. If the old thread is still alive, the new resume did not end
        // it.
        first.join(5000);
        assertFalse(first.isAlive());
        PanelTool.onPause();
        surface.release();
    }

    @Test
    public void onlyFlagOneTurnsItemsOnAndMetricToolOffDrawsNothing() throws Exception {
        // The values true, " 1" with its leading space, 2 and yes all leave their items off. Only
        // enable_ebw=1 is taken, and metrictool=0 turns the tool off.
        setProps("persist.sys.pico.metrictool=0", "persist.sys.pico.CPU_U=true", "persist.sys.pico.GPU_U= 1",
                "persist.sys.pico.enable_FPS=2", "persist.sys.pico.CPU_graph=yes", "persist.sys.pico.enable_ebw=1");
        // The constructor reads the properties, so the word and chart lists are already final
        // here, before any resume.
        PanelTool panel = new PanelTool(context);
        assertEquals(1, panel.words.size());
        assertEquals("EBW", panel.words.get(0).getTitle());
        assertTrue(panel.charts.isEmpty());

        // eyeBufferWidth is set to 1600, yet the word stays 0.0 after the tick, so with the tool
        // off no reading reaches the words.
        ShadowQuasavexSDK.eyeBufferWidth = 1600;
        Surface surface = new Surface(new SurfaceTexture(0));
        PanelTool.DrawSurface(surface);
        panel.onResume();
        tick(panel, true);
        // With metrictool=0, the first tick still calls switchMetric, with 0.
        assertEquals(0, ShadowQuasavexSDK.metric);
        assertEquals("0.0", panel.words.get(0).getContent());
        PanelTool.onPause();
        surface.release();
    }
}
