/*
 * Draws a panel of runtime metrics onto a Surface: text readouts kept in words and line charts
 * kept in charts, fed by CPU, FPS and GPU sample histories. System properties read through getprop
 * decide which readouts and charts exist, read by the constructor and onResume and applied by
 * modifyData, and whether anything is drawn at all, read on every tick. The expected call order is
 * Initialize, then DrawSurface and onResume, in either order. onResume starts a Looper thread
 * whose handler runs drawTask every 500 ms while drawing is on, or every second while no surface
 * is set or the master property is off; onPause stops the reposting. Static helpers sample
 * /proc/stat, /proc/meminfo and ActivityManager, and others render views or bitmaps to PNG files
 * or GL textures.
 */
package com.brilerel.metric;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.brilerel.vrlib.QuasavexSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most state the drawing loop depends on is static (surface, canvas, appContext, paused, the
 * enable switches), so it is shared by every instance, while Initialize hands out one shared
 * instance.
 */
public class PanelTool {
    /**
     * Handler of the current Looper thread. It is assigned inside that thread by onResume, used by
     * drawTask to schedule its next run, and used by the next onResume to quit the old looper.
     */
    Handler handler;
    Thread thread;

    /**
     * Set true by the constructor; nothing in this class sets it back.
     */
    public static boolean isStarted = false;
    /**
     * Fair lock that drawTask holds from the word updates through the canvas post, so any other
     * holder sees the word contents, histories and drawing change as one step.
     */
    public static ReentrantLock batmpStateLock = new ReentrantLock(true);

    public static int textureId = 0;
    /**
     * Texture names collected by setTextId; changeTexture uses its own list argument, not this
     * field.
     */
    private static List<Integer> textureIds = new ArrayList<Integer>();
    /**
     * Drawing target set by DrawSurface; while it is null the loop only reschedules itself each
     * second.
     */
    private static Surface surface = null;
    /**
     * Canvas from the latest lockCanvas, valid only until unlockCanvasAndPost in the same tick.
     */
    private static Canvas canvas = null;
    /**
     * Master switch read on every tick: null, blank or "0" turns metrics off through
     * switchMetric(0) and skips drawing.
     */
    private static String metricToolProp = "persist.sys.pico.metrictool";
    /**
     * Toggle for the text panel, read by drawGraphs on each draw with the same null, blank or "0"
     * test as the master switch.
     */
    private static String wordProp = "persist.sys.pico.word";
    /**
     * Toggle for the charts, read by drawGraphs on each draw.
     */
    private static String chartProp = "persist.sys.pico.chart";
    private static boolean wordEnabled = false;
    /**
     * Both hold the results of the latest drawGraphs reads. drawTask tests chartEnabled before
     * drawGraphs refreshes it, so history sampling follows the previous draw and starts one tick
     * after charts are turned on.
     */
    private static boolean chartEnabled = false;
    private boolean hasDrawn = false;
    /**
     * Size factor passed to every ChartView and to the WordView built here.
     */
    private static float scale = 0.5f;
    private int maxWaitMs = 4000;
    private int minWaitMs = 1500;
    /**
     * Set by onPause and cleared by onResume; a tick that sees it set returns without reposting,
     * which ends that tick chain.
     */
    static boolean paused = false;
    /**
     * Created by modifyData or changeGraph. drawTask calls getMaxSize on the chart whose graph
     * flag is "1", so that chart must already exist; modifyData makes sure it does whenever it
     * runs with that flag.
     */
    ChartView gpuChart, fpsChart, cpuChart;
    static PanelTool instance = null;
    /**
     * Charts are drawn in list order, and each chart's index sets its place on the canvas.
     */
    List<ChartView> charts;
    /**
     * Text readouts; each tick calls updateContent on all of them before drawing.
     */
    List<Word> words;
    /**
     * Draws the words. It is built once in the constructor with the chart count at that moment and
     * then gets setChartViewSize on each tick while charts are on.
     */
    WordView wordView;
    /**
     * Sample histories bound to their charts through setData; drawTask appends one value per tick
     * and drops the oldest once the chart's getMaxSize is reached.
     */
    List<Float> cpuHistory, fpsHistory, gpuHistory;
    /**
     * Tick body posted on the Looper thread that onResume creates; it reposts itself after 500 ms
     * or 1 s.
     */
    Runnable drawTask;

    /**
     * Property keys for the three charts; only the value "1" enables a chart.
     */
    private final String gpuGraphKey = "persist.sys.pico.GPU_graph";
    private final String fpsGraphKey = "persist.sys.pico.FPS_graph";
    private final String cpuGraphKey = "persist.sys.pico.CPU_graph";
    /**
     * Property keys for the text readouts; the constructor and onResume read each one into the
     * matching flag field.
     */
    private final String gpuUsageKey = "persist.sys.pico.GPU_U";
    private final String cpuUsageKey = "persist.sys.pico.CPU_U";
    private final String fpsEnableKey = "persist.sys.pico.enable_FPS";
    private final String gpuTimeEnableKey = "persist.sys.pico.enable_GPU_T";
    private final String cpuTimeEnableKey = "persist.sys.pico.enable_CPU_T";
    private final String singlePassEnableKey = "persist.sys.pico.enable_singlepass";
    private final String frlEnableKey = "persist.sys.pico.enable_frl";
    private final String ebwEnableKey = "persist.sys.pico.enable_ebw";
    private final String ebhEnableKey = "persist.sys.pico.enable_ebh";
    private final String usedMemEnableKey = "persist.sys.pico.enable_umem";
    private final String availMemEnableKey = "persist.sys.pico.enable_amem";

    private final String notifyMetricEnableKey = "pico.notifymessage.metric.enable";
    private final String notifyMetricGraphKey = "pico.notifymessage.metric.graph";

    /**
     * Set by the constructor. getAvailableMemory and chart creation use it, so getAvailableMemory
     * cannot work before the first instance exists.
     */
    private static Context appContext;
    /**
     * Each Word field keeps the last readout created of its kind, so it can be found in words and
     * removed. cpuWord, fpsWord and gpuWord also feed the charts in drawTask even when they are
     * not in words.
     */
    Word cpuWord = null;
    Word fpsWord = null;
    Word gpuWord = null;
    Word gpuTimeWord = null;
    Word cpuTimeWord = null;
    Word singlePassWord = null;
    Word frlWord = null;
    Word ebwWord = null;
    Word ebhWord = null;
    Word usedMemWord = null;
    Word availMemWord = null;
    private static Bitmap bitmap;

    /**
     * Raw first line of getprop for each key. Only the exact string "1" turns an item on, so null,
     * empty or any other text, including "1" with spaces, means off.
     */
    String gpuUsageFlag = "0";
    String cpuUsageFlag = "0";
    String fpsFlag = "0";
    String gpuTimeFlag = "0";
    String cpuTimeFlag = "0";
    String singlePassFlag = "0";
    String frlFlag = "0";
    String ebwFlag = "0";
    String ebhFlag = "0";
    String usedMemFlag = "0";
    String availMemFlag = "0";
    String gpuGraphFlag = "0";
    String fpsGraphFlag = "0";
    String cpuGraphFlag = "0";

    /**
     * Only stores the surface; a running loop picks it up within a second, because drawTask polls
     * for it.
     */
    public static void DrawSurface(Surface surfaceObj) {
        surface = surfaceObj;
        Log.i("PanelTool", "DrawSurface ++ " + surfaceObj);
    }

    /**
     * Creates the shared instance from the first non-null context and ignores any later context.
     * It returns null only when no instance exists yet and context is null.
     */
    public static PanelTool Initialize(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new PanelTool(context);
            } else {
                return null;
            }
        }
        return instance;
    }

    /**
     * Reads all item flags, builds the lists and defines drawTask; nothing is posted until
     * onResume runs.
     */
    public PanelTool(Context context) {
        gpuUsageFlag = getSysproc(gpuUsageKey);
        cpuUsageFlag = getSysproc(cpuUsageKey);
        fpsFlag = getSysproc(fpsEnableKey);
        gpuTimeFlag = getSysproc(gpuTimeEnableKey);
        cpuTimeFlag = getSysproc(cpuTimeEnableKey);
        singlePassFlag = getSysproc(singlePassEnableKey);
        frlFlag = getSysproc(frlEnableKey);
        ebwFlag = getSysproc(ebwEnableKey);
        ebhFlag = getSysproc(ebhEnableKey);
        usedMemFlag = getSysproc(usedMemEnableKey);
        availMemFlag = getSysproc(availMemEnableKey);
        gpuGraphFlag = getSysproc(gpuGraphKey);
        fpsGraphFlag = getSysproc(fpsGraphKey);
        cpuGraphFlag = getSysproc(cpuGraphKey);

        // The lists and histories must exist before modifyData, which adds charts and words to
        // them and binds new charts to the histories.
        charts = new ArrayList<ChartView>();
        words = new ArrayList<Word>();
        isStarted = true;
        appContext = context;
        cpuHistory = new ArrayList<Float>();
        fpsHistory = new ArrayList<Float>();
        gpuHistory = new ArrayList<Float>();
        modifyData(charts, words);
        // Built after modifyData so charts.size() counts the charts that were just enabled.
        wordView = new WordView(context, 620, 600, words, 650, 550, scale, charts.size(), 6);
        drawTask = new Runnable() {
            @Override
            public void run() {
                // Returning without postDelayed ends this chain; only onResume starts a new one.
                if (paused) {
                    return;
                }
                // Waits for DrawSurface, checking once per second.
                if(surface == null){
                    handler.postDelayed(this, 1000);
                    return ;
                }
                // The master switch is checked on every tick, so turning the property off takes
                // effect at the next tick, and ticks then slow to one per second.
                String flag = getSysproc(metricToolProp);
                if (flag == null || flag.trim().equals("") || flag.trim().equals("0")){
                    QuasavexSDK.switchMetric(0);
                    handler.postDelayed(this, 1000);
                    return;
                }
                // The lock is released only after the canvas is posted, so word contents,
                // histories and the drawing change together for other holders.
                batmpStateLock.lock();
                for (int i = 0; i < words.size(); i++) {
                    words.get(i).updateContent();
                }
                if (chartEnabled && charts.size() > 0) {
                    // Passes the current chart count to the word view each tick, because
                    // changeGraph and onResume can change it.
                    wordView.setChartViewSize(charts.size());

                    if (cpuGraphFlag != null && cpuGraphFlag.equals("1")) {
                        if (cpuWord == null) {
                            cpuWord = new Word(Word.MetricType.CPU);
                        }
                        // A word that is in words was already updated by the loop above. A word
                        // outside it (graph on, readout off) is updated here, so the chart still
                        // gets a fresh value without a second update.
                        if (!words.contains(cpuWord)) {
                            cpuWord.updateContent();
                        }
                        // Keeps each history at most getMaxSize long. With a limit of 3 and [a, b,
                        // c], a is dropped and d added, giving [b, c, d].
                        if (cpuHistory.size() >= cpuChart.getMaxSize()) {
                            cpuHistory.remove(0);
                        }
                        // getContent must parse as a float; the parsed value, not the text, goes
                        // into the history.
                        float cpuUsage = Float.parseFloat(cpuWord.getContent());
                        cpuHistory.add(cpuUsage);
                    }
                    if (fpsGraphFlag != null && fpsGraphFlag.equals("1")) {
                        if (fpsWord == null) {
                            fpsWord = new Word(Word.MetricType.FPS);
                        }
                        if (!words.contains(fpsWord)) {
                            fpsWord.updateContent();
                        }
                        if (fpsHistory.size() >= fpsChart.getMaxSize()) {
                            fpsHistory.remove(0);
                        }
                        float fps = Float.parseFloat(fpsWord.getContent());
                        fpsHistory.add(fps);
                    }
                    if (gpuGraphFlag != null && gpuGraphFlag.equals("1")) {
                        if (gpuWord == null) {
                            gpuWord = new Word(Word.MetricType.GPU);
                        }
                        if (!words.contains(gpuWord)) {
                            gpuWord.updateContent();
                        }
                        if (gpuHistory.size() >= gpuChart.getMaxSize()) {
                            gpuHistory.remove(0);
                        }
                        float gpuUsage = Float.parseFloat(gpuWord.getContent());
                        gpuHistory.add(gpuUsage);
                    }
                }
                // The next tick is scheduled before drawing, so the 500 ms spacing counts from
                // this point and not from the end of the draw.
                handler.postDelayed(this, 500);
                // Turns metrics on through the SDK on every drawing tick, the counterpart of
                // switchMetric(0) in the off branch.
                QuasavexSDK.switchMetric(1);
                // lockCanvas can return null; then nothing is drawn this tick, but the lock is
                // still released below.
                canvas = surface.lockCanvas(null);
                if (canvas != null) {
                    // Clears the previous frame to fully transparent pixels before the panel is
                    // redrawn.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    drawGraphs(canvas);
                    surface.unlockCanvasAndPost(canvas);
                }
                batmpStateLock.unlock();
            }
        };
    }

    /**
     * Returns the bitmap that createBitmap builds from source with a (1, -1) scale, mirroring the
     * rows from top to bottom; null in gives null out.
     */
    private static Bitmap flipBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(+1, -1);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
        return result;
    }

    /**
     * Draws v at its current size onto a new white width by height bitmap. v.layout uses v's own
     * size, so width and height only size the bitmap, and anything outside it is cut off.
     */
    private Bitmap renderView(View v, int width, int height) {
        int viewWidth = v.getWidth();
        int viewHeight = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, viewWidth, viewHeight);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bitmap as PNG to test.png in the external storage root and replaces any earlier file.
     * Any failure, including unmounted storage, is only printed.
     */
    private static void saveBitmap(Bitmap bitmap) {
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot, "test.png");
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else
                throw new Exception("创建文件失败!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes wordEnabled and chartEnabled from their properties on every draw, then draws the
     * enabled charts first and the word panel after them.
     */
    private void drawGraphs(Canvas canvas) {
        String flag = getSysproc(wordProp);
        if (flag != null && !flag.trim().equals("") && !flag.trim().equals("0")) {
            wordEnabled = true;
        } else {
            wordEnabled = false;
        }

        flag = getSysproc(chartProp);
        if (flag != null && !flag.trim().equals("") && !flag.trim().equals("0")) {
            chartEnabled = true;
        } else {
            chartEnabled = false;
        }
        int numChart = 0;
        if (chartEnabled) {
            for (int i = 0; i < charts.size(); i++) {
                // Charts sit on a grid with steps of 660 by 600. Index i gets x = 660 * (i % 6),
                // with y = 600 for indexes 0 to 5 and 1200 from 6 on; for example, index 7 gets
                // (660, 1200).
                charts.get(i).setPoint(660 * (i % 6), 600 * (i >= 6 ? 2 : 1));
                charts.get(i).onDraw(canvas);
            }
            numChart = charts.size();
        }

        if (wordEnabled) {
            // The word panel takes the next slot after the charts, one row higher. With 3 charts
            // it gets (1980, 0), and with 7 it gets (660, 600); with charts off numChart stays 0
            // and the panel sits at (0, 0).
            wordView.setPoint(660 * (numChart % 6), 600 * (numChart >= 6 ? 1 : 0));
            wordView.onDraw(canvas);
        }
        hasDrawn = true;
    }

    /**
     * Measures v to exactly width by height, lays it out at that size and draws it onto a bitmap
     * of the measured size. Pixels where v draws nothing stay transparent.
     */
    public static Bitmap createBitmap3(ViewGroup v, int width, int height) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        v.measure(widthSpec, heightSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        v.draw(c);
        return bitmap;
    }

    /**
     * Rounds to the nearest whole number and returns it as a float string: 2.6 gives "3.0" and 2.4
     * gives "2.0". Math.round rounds halves up, so -2.5 gives "-2.0".
     */
    public static String formatFloat(float f) {
        int i = Math.round(f);
        return (i / 1.f) + "";
    }

    /**
     * Returns free memory in bytes as reported by ActivityManager; it needs appContext from the
     * constructor.
     */
    public static long getAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager mgr = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        mgr.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Samples /proc/stat twice and returns the busy share of ticks between the samples as a
     * fraction from 0 to 1. It returns -1 when either sample sums to zero or no ticks passed.
     */
    public static double getCPURateDesc_All() {
        long[] total = new long[2];
        long[] idle = new long[2];
        // Matches a space followed by digits, so the digit in a name such as cpu0 is not read as a
        // value.
        Pattern p = Pattern.compile(" [0-9]+");
        int cpuLineCount = 0;

        // Pass 0 reads every line. Pass 1 stops once it has counted as many cpu lines as pass 0
        // found.
        for (int i = 0; i < 2; i++) {
            total[i] = 0;
            idle[i] = 0;

            String line = null;
            BufferedReader input = null;

            try {
                FileReader fstream = new FileReader("/proc/stat");
                input = new BufferedReader(fstream, 8192);
                int n = 0;

                line = input.readLine();
                while (line != null && (i == 0 || n < cpuLineCount)) {
                    if (line.toLowerCase().startsWith("cpu")) {
                        n++;
                        int count = 0;
                        Matcher m = p.matcher(line);
                        while (m.find()) {
                            long val = 0;
                            String str = m.group(0);
                            try {
                                val = Long.parseLong(str.trim());
                                total[i] += val;
                                // The fourth number on a cpu line is idle time, so it is added to
                                // idle as well as to the total.
                                if (count == 3) {
                                    idle[i] += val;
                                }
                                count++;
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                        }
                    }
                    // the first pass remembers how many cpu lines the second pass reads
                    if (i == 0) {
                        try {
                            cpuLineCount = n;
                            // Sleeps 50 ms after each line of pass 0, whether it is a cpu line or
                            // not, so the gap between the two samples grows with the length of
                            // /proc/stat.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    line = input.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null)
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }

        // Example: a total of 1000 with idle 600, then a total of 1100 with idle 650, gives busy
        // 400 then 450, so the result is (450 - 400) / (1100 - 1000) = 0.5.
        float ret = -1.0f;
        if ((total[0] > 0) && (total[1] > 0)) {
            if (total[0] != total[1]) {
                ret = (float) ((1.0 * ((total[1] - idle[1]) - (total[0] - idle[0]))) / (total[1] - total[0]));
            }
        }
        return ret;
    }

    /**
     * Returns this process's total PSS in MB. Debug reports it in kB, and the integer division
     * truncates, so 2047 kB gives 1.
     */
    public static int getMemory() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return memInfo.getTotalPss() / 1024;
    }

    /**
     * Starts a getprop process on every call, and drawTask makes three such calls each tick; each
     * process is destroyed once its first line is read. Returns that line, or null when the key is
     * null, on an IO error or when there is no output.
     */
    public static String getSysproc(String key) {
        if (key == null) {
            Log.i("PanelTool", "systemproc is null");
            return null;
        }
        Process process = null;
        InputStream in = null;
        String flag = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + key);
            in = process.getInputStream();
            InputStreamReader ir = new InputStreamReader(in);
            BufferedReader input = new BufferedReader(ir);
            // Only the first line is kept. drawTask and drawGraphs trim it before comparing, while
            // the flag fields are compared to "1" untrimmed.
            flag = input.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return flag;
    }

    /**
     * Returns used memory as a whole percent in a float. MemTotal and availMem / 1024 are both in
     * kB, so a total of 8000000 and 2000000 available give 0.75 and then 75; an IOException gives
     * 0.
     */
    public static float getUsedPercentValue() {
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader bufReader = new BufferedReader(localFileReader, 2048);
            String firstLine = bufReader.readLine();

            String memTotal = firstLine.substring(firstLine.indexOf("MemTotal:"));
            bufReader.close();
            // Strips every non-digit, so "MemTotal:  8000000 kB" becomes 8000000. The first line
            // must contain "MemTotal:" for the substring call above to work.
            long totalMemorySize = Integer.parseInt(memTotal.replaceAll("\\D+", ""));

            long availableSize = getAvailableMemory() / 1024;

            float per = (float) (totalMemorySize - availableSize) / totalMemorySize;
            int percent = (int) (per * 100);
            Log.i("PanelTool", "memory " + totalMemorySize + "  " + availableSize);
            return percent;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0.f;
    }

    /**
     * Only sets the flag; the Looper thread stays alive, idle, until the next onResume quits it.
     */
    public static void onPause() {
        paused = true;
    }

    /**
     * Appends id to the static textureIds list; duplicates are kept.
     */
    public static void setTextId(int id) {
        textureIds.add(id);
    }

    /**
     * type is an index into Item.values(), so a value outside that range throws, and types other
     * than GPU_U, EFPS and CPU_U do nothing. Enabling twice adds two charts while the field keeps
     * only the newer one, and disabling removes only the chart the field points to. The graph
     * flags are not changed, so drawTask still samples according to them.
     */
    public void changeGraph(boolean enabled, int type) {
        switch (Item.values()[type]) {
            case GPU_U:
                if (enabled) {
                    gpuChart = new ChartView(appContext, 600, 500, 30, 25, 100, scale, "GPU");
                    gpuChart.setData(gpuHistory);
                    charts.add(gpuChart);
                } else {
                    charts.remove(gpuChart);
                }
                break;
            case EFPS:
                if (enabled) {
                    // The FPS chart gets the refresh rate from the SDK in the argument where the
                    // CPU and GPU charts pass 100.
                    int refreshRate = QuasavexSDK.getRefreshRate();
                    fpsChart = new ChartView(appContext, 600, 500, 30, 25, refreshRate, scale, "FPS");
                    fpsChart.setData(fpsHistory);
                    charts.add(fpsChart);
                } else {
                    charts.remove(fpsChart);
                }
                break;
            case CPU_U:
                if (enabled) {
                    cpuChart = new ChartView(appContext, 600, 500, 30, 25, 100, scale, "CPU");
                    cpuChart.setData(cpuHistory);
                    charts.add(cpuChart);
                } else {
                    charts.remove(cpuChart);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the flipped textBitmap into each texture in the given list, with linear filtering
     * and clamp-to-edge wrapping, and also writes it to test.png through saveBitmap on every call.
     * The GLES20 calls need a thread with a current GL context.
     */
    public void changeTexture(List<Integer> textureIds, Bitmap textBitmap) {
        Bitmap flipped = flipBitmap(textBitmap);
        saveBitmap(flipped);
        for (int i = 0; i < textureIds.size(); i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(i));
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, flipped, 0);
        }
        // Recycled only after the loop, because every upload in the loop reads from it.
        if (flipped != null) {
            flipped.recycle();
        }
    }

    /**
     * Follows the same pattern as changeGraph for the text readouts. Enabling creates a new Word
     * with a max value (100 for GPU, CPU, GPUT and CPUT, 90 for FPS, 4 for FRL) or with level 0
     * for the others, then appends it; disabling removes the word the field holds.
     */
    public void changeWord(boolean enabled, int type) {
        switch (Item.values()[type]) {
            case GPU_U:
                if (enabled) {
                    // Replacing gpuWord, cpuWord or fpsWord also changes which word drawTask
                    // samples for the matching chart.
                    gpuWord = new Word(Word.MetricType.GPU);
                    gpuWord.setMaxvalue(100);
                    words.add(gpuWord);
                }
                else {
                    words.remove(gpuWord);
                }
                break;
            case EFPS:
                if (enabled) {
                    fpsWord = new Word(Word.MetricType.FPS);
                    fpsWord.setMaxvalue(90);
                    words.add(fpsWord);
                }
                else {
                    words.remove(fpsWord);
                }
                break;
            case CPU_U:
                if (enabled) {
                    cpuWord = new Word(Word.MetricType.CPU);
                    cpuWord.setMaxvalue(100);
                    words.add(cpuWord);
                }
                else {
                    words.remove(cpuWord);
                }
                break;
            case EGPUT:
                if (enabled) {
                    gpuTimeWord = new Word(Word.MetricType.GPUT);
                    words.add(gpuTimeWord);
                    gpuTimeWord.setMaxvalue(100);
                }
                else {
                    words.remove(gpuTimeWord);
                }
                break;
            case ECPUT:
                if (enabled) {
                    cpuTimeWord = new Word(Word.MetricType.CPUT);
                    cpuTimeWord.setMaxvalue(100);
                    words.add(cpuTimeWord);
                }
                else {
                    words.remove(cpuTimeWord);
                }
                break;
            case SINGLEPASS:
                if (enabled) {
                    singlePassWord = new Word(Word.MetricType.SINGLEPASS);
                    singlePassWord.setLevel(0);
                    words.add(singlePassWord);
                }
                else {
                    words.remove(singlePassWord);
                }
                break;
            case FRL:
                if (enabled) {
                    frlWord = new Word(Word.MetricType.FFR);
                    frlWord.setMaxvalue(4);
                    words.add(frlWord);
                }
                else {
                    words.remove(frlWord);
                }
                break;
            case EBW:
                if (enabled) {
                    ebwWord = new Word(Word.MetricType.EBW);
                    words.add(ebwWord);
                    ebwWord.setLevel(0);
                }
                else {
                    words.remove(ebwWord);
                }
                break;
            case EBH:
                if (enabled) {
                    ebhWord = new Word(Word.MetricType.EBH);
                    ebhWord.setLevel(0);
                    words.add(ebhWord);
                }
                else {
                    words.remove(ebhWord);
                }
                break;
            case U_MEM:
                if (enabled) {
                    usedMemWord = new Word(Word.MetricType.USEDMEMORY);
                    usedMemWord.setLevel(0);
                    words.add(usedMemWord);
                }
                else {
                    words.remove(usedMemWord);
                }
                break;
            case A_MEM:
                if (enabled) {
                    availMemWord = new Word(Word.MetricType.AMEM);
                    availMemWord.setLevel(0);
                    words.add(availMemWord);
                }
                else {
                    words.remove(availMemWord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Brings both lists in line with the flag fields. An item whose flag is "1" gets a new chart
     * or word only if its current one is not listed, and an item with any other value has its
     * current one removed, so repeated calls with unchanged flags leave the lists as they are.
     */
    public void modifyData(List<ChartView> charts, List<Word> words) {
        if (gpuGraphFlag != null && gpuGraphFlag.equals("1")) {
            // On the first call gpuChart is null, which the list does not contain, so a chart is
            // created.
            if (!charts.contains(gpuChart)) {
                gpuChart = new ChartView(appContext, 600, 500, 30, 25, 100, scale, "GPU");
                gpuChart.setData(gpuHistory);
                charts.add(gpuChart);
            }
        } else {
            if (charts.contains(gpuChart)) {
                charts.remove(gpuChart);
            }
        }
        if (fpsGraphFlag != null && fpsGraphFlag.equals("1")) {
            if (!charts.contains(fpsChart)) {
                // The FPS chart takes the refresh rate at the moment it is created.
                int refreshRate = QuasavexSDK.getRefreshRate();
                fpsChart = new ChartView(appContext, 600, 500, 30, 25, refreshRate, scale, "FPS");
                fpsChart.setData(fpsHistory);
                charts.add(fpsChart);
            }
        } else {
            if (charts.contains(fpsChart)) {
                charts.remove(fpsChart);
            }
        }
        if (cpuGraphFlag != null && cpuGraphFlag.equals("1")) {
            if (!charts.contains(cpuChart)) {
                cpuChart = new ChartView(appContext, 600, 500, 30, 25, 100, scale, "CPU");
                cpuChart.setData(cpuHistory);
                charts.add(cpuChart);
            }
        } else {
            if (charts.contains(cpuChart)) {
                charts.remove(cpuChart);
            }
        }

        // A word is rebuilt only when it is absent, so a listed word keeps its state across
        // onResume.
        if (gpuUsageFlag != null && gpuUsageFlag.equals("1")) {
            if (!words.contains(gpuWord)) {
                gpuWord = new Word(Word.MetricType.GPU);
                gpuWord.setMaxvalue(100);
                words.add(gpuWord);
            }
        } else {
            if (words.contains(gpuWord)) {
                words.remove(gpuWord);
            }
        }

        if (cpuUsageFlag != null && cpuUsageFlag.equals("1")) {
            if (!words.contains(cpuWord)) {
                cpuWord = new Word(Word.MetricType.CPU);
                cpuWord.setMaxvalue(100);
                words.add(cpuWord);
            }
        } else {
            if (words.contains(cpuWord)) {
                words.remove(cpuWord);
            }
        }

        if (fpsFlag != null && fpsFlag.equals("1")) {
            if (!words.contains(fpsWord)) {
                fpsWord = new Word(Word.MetricType.FPS);
                fpsWord.setMaxvalue(90);
                words.add(fpsWord);
            }
        } else {
            if (words.contains(fpsWord)) {
                words.remove(fpsWord);
            }
        }

        if (gpuTimeFlag != null && gpuTimeFlag.equals("1")) {
            if (!words.contains(gpuTimeWord)) {
                gpuTimeWord = new Word(Word.MetricType.GPUT);
                words.add(gpuTimeWord);
                gpuTimeWord.setMaxvalue(100);
            }
        } else {
            if (words.contains(gpuTimeWord)) {
                words.remove(gpuTimeWord);
            }
        }

        if (cpuTimeFlag != null && cpuTimeFlag.equals("1")) {
            if (!words.contains(cpuTimeWord)) {
                cpuTimeWord = new Word(Word.MetricType.CPUT);
                cpuTimeWord.setMaxvalue(100);
                words.add(cpuTimeWord);
            }
        } else {
            if (words.contains(cpuTimeWord)) {
                words.remove(cpuTimeWord);
            }
        }

        if (singlePassFlag != null && singlePassFlag.equals("1")) {
            if (!words.contains(singlePassWord)) {
                singlePassWord = new Word(Word.MetricType.SINGLEPASS);
                singlePassWord.setLevel(0);
                words.add(singlePassWord);
            }
        } else {
            if (words.contains(singlePassWord)) {
                words.remove(singlePassWord);
            }
        }

        if (frlFlag != null && frlFlag.equals("1")) {
            if (!words.contains(frlWord)) {
                frlWord = new Word(Word.MetricType.FFR);
                frlWord.setMaxvalue(4);
                words.add(frlWord);
            }
        } else {
            if (words.contains(frlWord)) {
                words.remove(frlWord);
            }
        }

        if (ebwFlag != null && ebwFlag.equals("1")) {
            if (!words.contains(ebwWord)) {
                ebwWord = new Word(Word.MetricType.EBW);
                words.add(ebwWord);
                ebwWord.setLevel(0);
            }
        } else {
            if (words.contains(ebwWord)) {
                words.remove(ebwWord);
            }
        }

        if (ebhFlag != null && ebhFlag.equals("1")) {
            if (!words.contains(ebhWord)) {
                ebhWord = new Word(Word.MetricType.EBH);
                ebhWord.setLevel(0);
                words.add(ebhWord);
            }
        } else {
            if (words.contains(ebhWord)) {
                words.remove(ebhWord);
            }
        }

        if (usedMemFlag != null && usedMemFlag.equals("1")) {
            if (!words.contains(usedMemWord)) {
                usedMemWord = new Word(Word.MetricType.USEDMEMORY);
                usedMemWord.setLevel(0);
                words.add(usedMemWord);
            }
        } else {
            if (words.contains(usedMemWord)) {
                words.remove(usedMemWord);
            }
        }
        if (availMemFlag != null && availMemFlag.equals("1")) {
            if (!words.contains(availMemWord)) {
                availMemWord = new Word(Word.MetricType.AMEM);
                availMemWord.setLevel(0);
                words.add(availMemWord);
            }
        } else {
            // List.remove leaves the list unchanged when availMemWord is null or not listed, so
            // this branch works without a contains check.
            words.remove(availMemWord);
        }
    }

    /**
     * Re-reads all flags, ends the Looper thread of the previous call and starts a new one with a
     * new handler. paused is cleared before the first post so the first tick draws.
     */
    public void onResume() {
        gpuUsageFlag = getSysproc(gpuUsageKey);
        cpuUsageFlag = getSysproc(cpuUsageKey);
        fpsFlag = getSysproc(fpsEnableKey);
        gpuTimeFlag = getSysproc(gpuTimeEnableKey);
        cpuTimeFlag = getSysproc(cpuTimeEnableKey);
        singlePassFlag = getSysproc(singlePassEnableKey);
        frlFlag = getSysproc(frlEnableKey);
        ebwFlag = getSysproc(ebwEnableKey);
        ebhFlag = getSysproc(ebhEnableKey);
        usedMemFlag = getSysproc(usedMemEnableKey);
        availMemFlag = getSysproc(availMemEnableKey);
        gpuGraphFlag = getSysproc(gpuGraphKey);
        fpsGraphFlag = getSysproc(fpsGraphKey);
        cpuGraphFlag = getSysproc(cpuGraphKey);

        modifyData(charts, words);
        // quitSafely lets messages that are already due run and drops pending delayed ones, so the
        // old drawTask chain ends instead of running beside the new one.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        paused = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The worker thread needs its own Looper before a Handler can be made on it;
                // handler is assigned here, on that thread.
                Looper.prepare();
                handler = new Handler();
                // The first tick runs at once, and drawTask schedules the rest.
                handler.post(drawTask);
                Looper.loop();
            }
        });
        thread.start();
    }

    /**
     * Renders view at exactly width by height through createBitmap3 and saves it as test.png in
     * the external storage root. Failures, including unmounted storage, are only printed; the
     * drawing cache is enabled first and destroyed at the end.
     */
    public void viewGroupSaveToImage(ViewGroup view, int width, int height) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bm = createBitmap3(view, width, height);
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot, "test.png");
                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else
                throw new Exception("创建文件失败!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }

    /**
     * Works like viewGroupSaveToImage but renders through renderView, so the image has a white
     * background and the view keeps its current size inside the width by height bitmap.
     */
    public void viewSaveToImage(View view, int width, int height) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);

        Bitmap bm = renderView(view, width, height);
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot, "test.png");
                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } else
                throw new Exception("创建文件失败!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }
}
