/*
 * Gathers process diagnostics on demand: open file descriptors grouped by link target,
 * ActivityManager memory figures, all thread stacks, and raw /proc status and smaps text. Each
 * getter returns a fresh LinkedHashMap with numbers stored as decimal strings, and parseKeyValues,
 * parseKbValue and parseLong turn "Key: value kB" status lines into numbers.
 */
package com.base.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.base.common.bugly.TraceInfo;
import com.velnovio.proxy.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DiagnosticsUtils {

    static long lastTraceTime = 0L;
    private static final String[] FD_PREFIXES = new String[]{
            "anon_inode:[eventpoll]",
            "anon_inode:[eventfd]",
            "pipe:[",
            "socket:[",
            "anon_inode:dmabuf"
    };

    /**
     * fd记录
     */
    private static ConcurrentLinkedQueue<TraceInfo> traceQueue = new ConcurrentLinkedQueue<>();

    /**
     * Each entry of /proc/<pid>/fd is a symlink for one open descriptor, resolved with readlink.
     * The five prefix buckets are seeded with "0" so they always appear, in order, right after the
     * total; a target containing a prefix increments the first matching bucket, and any other
     * target gets its own key and count. For example "socket:[12]", "socket:[34]" and "/dev/null"
     * give socket:[ = 2 and /dev/null = 1. A descriptor whose readlink fails is skipped after
     * printing the error but still counts in the total.
     */
    public static LinkedHashMap<String, String> getFdInfo() {
        File[] fileArray = new File("/proc/" + android.os.Process.myPid() + "/fd").listFiles();
        int totle = fileArray.length;
        LinkedHashMap<String, String> infos = new LinkedHashMap();
        infos.put("totle_fd", totle + "");

        for (String prefix : FD_PREFIXES) {
            infos.put(prefix, "0");
        }

        for (int i = 0; i < totle; i++) {
            File proc_fd = fileArray[i];
            String absolutePath = proc_fd.getAbsolutePath();
            try {
                String linkPath = Os.readlink(absolutePath);
                if (TextUtils.isEmpty(linkPath)) {
                    continue;
                }
                boolean match = false;
                for (String prefix : FD_PREFIXES) {
                    if (linkPath.contains(prefix)) {
                        infos.put(prefix, (Integer.valueOf(infos.get(prefix)) + 1) + "");
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    // key是fd path，value是对应的fd个数
                    if (infos.containsKey(linkPath)) {
                        infos.put(linkPath, Integer.valueOf(infos.get(linkPath)) + 1 + "");
                    } else {
                        infos.put(linkPath, "1");
                    }
                }
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /**
     * heap_size is the large-heap memory class in megabytes; availMem, threshold and totalMem are
     * bytes divided by 1000000 with integer division, so 3500000000 bytes becomes "3500".
     * lowMemory is "true" or "false".
     */
    public static LinkedHashMap<String, String> getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) AppConfig.getActivityHost().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        int largeMemoryClass = activityManager.getLargeMemoryClass();

        LinkedHashMap<String, String> infos = new LinkedHashMap();
        infos.put("heap->heap_size", largeMemoryClass + "");
        infos.put("heap->availMem", memoryInfo.availMem / 1000000 + "");
        infos.put("heap->lowMemory", memoryInfo.lowMemory + "");
        infos.put("heap->threshold", memoryInfo.threshold / 1000000 + "");
        infos.put("heap->totalMem", memoryInfo.totalMem / 1000000 + "");
        return infos;
    }

    // 读取/proc/pid/smaps
    public static String readSmaps() {
        File smaps = new File("/proc/" + android.os.Process.myPid() + "/smaps");
        String body = AppConfig.getPathResolver().readFile(smaps);
        return body;
    }

    /**
     * Trims, splits on whitespace and parses the first token, so "123456 kB" gives 123456; null,
     * empty, a lone token with no unit, or an unparsable number gives 0.
     */
    public static long parseKbValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] items = value.trim().split("\\s");
        if (items.length > 1) {
            return parseLong(items[0]);
        }
        return 0;
    }


    /**
     * Keeps the text before the first colon as key and the text after the last colon as value,
     * untrimmed, so "VmSize:\t 12345 kB" maps VmSize to "\t 12345 kB"; lines without a colon are
     * dropped and a repeated key keeps its last line.
     */
    public static Map<String, String> parseKeyValues(String body) {
        Map<String, String> dic = new HashMap();
        if (TextUtils.isEmpty(body)) {
            return dic;
        }
        String[] lines = body.split("\n");
        for (String line : lines) {
            String[] items = line.split(":");
            if (items.length > 1) {
                dic.put(items[0], items[items.length - 1]);
            }
        }
        return dic;
    }

    /**
     * Each of the three getters runs in full even though only its total or availMem entry is
     * logged.
     */
    public static void logTraceStart() {
        String body = readStatus();
        Map<String, String> statusFields = parseKeyValues(body);
        long FDSize = parseLong(statusFields.get("FDSize"));
        long VmSize = parseKbValue(statusFields.get("VmSize"));

        String fd_size = getFdInfo().get("totle_fd");
        String thread_size = getThreadInfo().get("totle_thread");
        String availMem = getMemoryInfo().get("heap->availMem");
        Log.e("traceStart", "fd_size:  " + fd_size + "  thread_size:  " + thread_size + " heap: " + availMem);
        Log.e("traceStart", body);
    }

    /**
     * Its "Key:\tvalue" lines are the input parseKeyValues expects.
     */
    public static String readStatus() {
        File status = new File("/proc/" + android.os.Process.myPid() + "/status");
        String body = AppConfig.getPathResolver().readFile(status);
        return body;
    }

    /**
     * Parses a trimmed decimal; null, empty or non-numeric input gives 0 after printing the
     * exception, so a result of 0 may mean either.
     */
    public static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The total counts every thread. Each stack is stored under its own thread's name. Names are
     * deduplicated, so same-name threads collapse.
     */
    public static LinkedHashMap<String, String> getThreadInfo() {
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        Iterator<Thread> iterator = allStackTraces.keySet().iterator();
        LinkedHashMap<String, String> infos = new LinkedHashMap();
        // Counted over all threads before names collapse, so it can exceed the number of
        // thread-name entries.
        infos.put("totle_thread", allStackTraces.size() + "");
        while (iterator.hasNext()) {
            Thread thread = iterator.next();
            if (!infos.containsKey(thread.getName())) {
                StackTraceElement[] stackTraceElements = allStackTraces.get(thread);
                // 收集堆栈信息
                StringBuffer stringBuffer = new StringBuffer();
                for (StackTraceElement elem : stackTraceElements) {
                    // Frames are joined with no separator between them.
                    stringBuffer.append(elem.toString());
                }
                infos.put(thread.getName(), stringBuffer.toString());
            }
        }
        return infos;
    }
}
