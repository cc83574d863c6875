/*
 * Registers debug menu entries for MainActivity. They cover diagnostics (file descriptor, thread
 * and heap info), navigation (a test page, a file picker, a playback screen and login), and a
 * short stroke smoother exercise. Other entries exhaust threads or heap, or run the reliable crash
 * test. The rest write sample files: plain text logs, crash logs built from stack traces, and
 * LogFile entries stamped with chosen dates. Slow or blocking work starts on threads from
 * ThreadUtils.newThread, so the entry's own call returns at once.
 */
package com.jalnelia.aclass.debug;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.activity.ComponentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.common.utils.DiagnosticsUtils;
import com.belvonix.core.DebugAction;
import com.belvonix.core.DebugItem;
import com.belvonix.core.DebugRegister;
import com.belvonix.core.annotation.DebugTarget;
import com.velnovio.framework.utils.ThreadUtils;
import com.velnovio.lifecycle.api.LifecycleApi;
import com.reliable.ReliableApi;
import com.cydalor.PenPoint;
import com.cydalor.StrokeSmoother;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.activity.LoadPlaybackActivity;
import com.jalnelia.aclass.activity.MainActivity;
import com.jalnelia.aclass.log.LogFile;
import com.valnevik.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@DebugTarget(target = MainActivity.class)
public class MainActivityRegisterDebug implements DebugRegister {
    @Override
    public void registerDebug(Map<String, DebugItem> map) {

        map.put("fdInfo", (DebugAction) () -> {
            DiagnosticsUtils.getFdInfo();
        });
        map.put("云盘", (DebugAction) () -> {
            RouterExtensionsKt.navigateTo(
                    ARouter.getInstance(),
                    YKApplication.getInstance().getMainActivity(),
                    "/pxx/TEST");
        });

        map.put("wxbeser", (DebugAction) () -> {
            // Sends one touch-down and three moves along the diagonal from (1,1) to (4,4), with
            // the other PenPoint fields fixed. No up event is sent and no output is read.
            StrokeSmoother penSmoother = new StrokeSmoother();
            PenPoint penPoint = new PenPoint(1.0F, 1.0F, 0.0F, 1, 1);
            penSmoother.onTouchDown(penPoint);
            penPoint = new PenPoint(2.0F, 2.0F, 0.0F, 1, 1);
            penSmoother.onMove(penPoint);
            penPoint = new PenPoint(3.0F, 3.0F, 0.0F, 1, 1);
            penSmoother.onMove(penPoint);
            penPoint = new PenPoint(4.0F, 4.0F, 0.0F, 1, 1);
            penSmoother.onMove(penPoint);
        });


        map.put("proxy test", (DebugAction) () -> {
            LifecycleApi.attach(YKApplication.getInstance());
        });

        map.put("file picker", (DebugAction) () -> {

            // The picker opens at the storage root, and its result returns to the main activity
            // with request code 123.
            new com.leon.lfilepickerlibrary.LFilePicker().withActivity(YKApplication.getInstance().getMainActivity())
                    .withRequestCode(123)
                    .withTitle("文件选择")
                    .withStartPath(FileUtils.getStorageRoot())
                    .start();
        });

        map.put("threadInfo", (DebugAction) () -> {
            DiagnosticsUtils.getThreadInfo();
        });

        map.put("HeapInfo", (DebugAction) () -> {
            // The first call's result is discarded. The second call reads "heap->availMem" and
            // logs it at error level under the tag SystemInfoTrace.
            DiagnosticsUtils.getMemoryInfo();
            Log.e("SystemInfoTrace", "HeapInfo: " + DiagnosticsUtils.getMemoryInfo().get("heap->availMem"));
        });

        map.put("create_thread crash", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    crash();
                }
            }).start();
        });

        map.put("heap oom crash", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    heapOom();
                }
            }).start();
        });

        map.put("crash pdf", new DebugAction() {
            @Override
            public void call() {
                try {
                    // Opens LoadPlaybackActivity with fixed extras for one recorded course, and
                    // its result code 1007 goes to the main activity. Any exception during the
                    // launch is printed, not rethrown.
                    ComponentActivity activity = YKApplication.getInstance().getMainActivity();
                    Intent intent = new Intent(activity, LoadPlaybackActivity.class);
                    intent.putExtra("recordUrl", "https://files.example/20211106/b2ca712bbd4b52efe1f54fa8febe8408/classIn/0/2021110522000100002415/2021110522000100002415.rec");
                    intent.putExtra("courseId", "2021110522000100002415");
                    intent.putExtra("courseName", "安阳本地网校七年级数学一小时视频课李明11.6");
                    intent.putExtra("teacher_uid", 70687674);
                    intent.putExtra("course_time", 1636162200);
                    intent.putExtra("board", 0);
                    activity.startActivityForResult(intent, 1007);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        map.put("create log", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    // Each call creates or overwrites one fixed-name text file in the avatar
                    // directory.
                    createLog(
                            FileUtils.getAvatarDir(),
                            "course_2021110122000100002415_1.txt");
                    createLog(
                            FileUtils.getAvatarDir(),
                            "course_2021102922000100002415_1.txt");
                }
            }).start();

        });

        map.put("create crash log", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    // The first crash log is stamped now. The second uses fixed date fields with a
                    // random hour of 0 to 10 and a random minute of 0 to 58, because nextInt(n) is
                    // exclusive of n.
                    saveCrashInfo2File(new Date(), new Exception("test 11 01"));
                    saveCrashInfo2File(new Date(121, 9, 22, new Random().nextInt(11), new Random().nextInt(59)),
                            new Exception("test 10 22"));
                }
            }).start();

        });

        map.put("create normal log", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    // Writes five LogFile entries with different dates; each one gets its own
                    // random time of day.
                    normalLog(120, 11, 20);
                    normalLog(121, 9, 20);
                    normalLog(121, 10, 9);
                    normalLog(122, 9, 9);
                    normalLog(122, 11, 20);
                }
            }).start();

        });

        map.put("test reliable crash", (DebugAction) () -> {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    ReliableApi.reliableTestCrash();
                }
            }).start();
        });

        map.put("logout", (DebugAction) () -> {
            // Unlike the course screen's logout, this entry only routes to login; it neither
            // destroys a session nor finishes an activity.
            ARouter.getInstance()
                    .build("/login/activity/SmsLoginActivity")
                    .navigation();
        });
    }

    /**
     * Starts up to 100000 threads, one every 10 ms, and each sleeps 10 s. Once ramp-up is done,
     * roughly 10000 / 10 = 1000 of them are alive at once. An interrupt is only printed, and the
     * loop carries on.
     */
    private void crash() {
        for (int i = 0; i < 100000; i++) {
            ThreadUtils.newThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and never cleared, so every chunk added stays reachable and cannot be garbage
     * collected, across all instances.
     */
    static List<byte[]> list = new ArrayList<>();

    /**
     * Adds 10 KiB about every millisecond, up to about 10 MB per second, ignoring sleep overshoot.
     * It logs available heap after each chunk and loops until allocation fails.
     */
    private void heapOom() {
        ThreadUtils.newThread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    byte[] b = new byte[1024 * 10];
                    list.add(b);
                    Log.e("SystemInfoTrace", "HeapInfo: " + DiagnosticsUtils.getMemoryInfo().get("heap->availMem"));
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the text from the device info entries, then the stack trace of the throwable and of
     * each cause. It writes the text only when external storage is mounted, but returns the name
     * even if storage is not mounted and nothing was written. It returns null only when an
     * exception occurs.
     */
    private String saveCrashInfo2File(Date date, Throwable throwable) {

        Map<String, String> mDeviceCrashInfo = new HashMap<>();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, String> entry : mDeviceCrashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            buffer.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        buffer.append(result);

        try {
            long ts = date.getTime();
            String time = formatter.format(date);
            // The name takes the form crash-yyyy-MM-dd-HH-mm-ss-<epoch millis>.log, so two crashes
            // within the same second still differ by their millisecond part.
            String fileName = "crash" + "-" + time + "-" + ts + ".log";

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = FileUtils.getVideoCacheDir();
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    // Closing happens in finally, so the stream is released even if the write
                    // throws.
                    fos.write(buffer.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Creates the file if it is missing, then a non-appending FileWriter truncates it and writes
     * the fixed text. Every I/O error is printed, not thrown, so the caller cannot tell whether
     * the write succeeded.
     */
    void createLog(String path, String name) {
        File file = new File(path, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);

            fileWriter.write("testtesttesttesttesttesttesttesttesttesttesttesttesttesttesttesttesttest");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // year is counted from 1900 and month from 0, as java.util.Date expects
    void normalLog(int year, int month, int day) {

        // The timestamp combines the given date fields with a random hour of 0 to 10 and a random
        // minute of 0 to 58, converted to epoch milliseconds.
        LogFile logFile = LogFile.create(new File(FileUtils.getDatabaseDir()),
                new Date(year,
                        month,
                        day,
                        new Random().nextInt(11),
                        new Random().nextInt(59)).getTime(),
                1L
        );
        // Opens, writes and flushes in that order; close runs in finally even if open or write
        // failed.
        try {
            logFile.open();
            logFile.write(new String("testetetstetstetaststsetsetsetsetest").getBytes());
            logFile.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                logFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
