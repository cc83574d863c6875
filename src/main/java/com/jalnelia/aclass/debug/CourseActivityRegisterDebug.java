/*
 * Registers debug menu entries for CourseActivity, each keyed by its label in the map given to
 * registerDebug. Most entries flip static or service-held switches for whiteboard caching, grid
 * lines, playback speed, stroke reuse, stroke width and stroke-tip modes. One entry replays pen
 * events read from external storage onto the current courseware. Others destroy the CourseSession
 * singleton before routing to the login or about page, call the RTC SDK's crash hook, or report a
 * disconnect to the session. Entries that call CourseSession.getInstance() without a null check
 * assume a session is active.
 */
package com.jalnelia.aclass.debug;

import android.content.Context;
import android.os.Environment;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.RouterExtensionsKt;
import com.base.common.utils.ToastUtils;
import com.base.utils.JsonUtils;
import com.belvonix.core.DebugItem;
import com.belvonix.core.DebugAction;
import com.belvonix.core.DebugHandler;
import com.belvonix.core.DebugRegister;
import com.belvonix.core.annotation.DebugTarget;
import com.velnovio.framework.ktx.ToastKt;
import com.velnovio.impl.PlaybackSpeedConfig;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.FeatureFlags;
import com.velnovio.proxy.ModeToggle;
import com.velnovio.utils.ThreadUtils;
import com.jalnelia.aclass.YKApplication;
import com.jalnelia.aclass.activity.CourseActivity;
import com.jalnelia.aclass.CourseSession;
import com.jalnelia.aclass.writingpen.BitmapCache;
import com.jalnelia.aclass.writingpen.WritingPenEvent;
import com.velnovio.aclass.view.GridOverlayView;
import com.jalnelia.rtc.pellemex.WenbaPellemexSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DebugTarget(target = CourseActivity.class)
public class CourseActivityRegisterDebug implements DebugRegister {
    @Override
    public void registerDebug(Map<String, DebugItem> map) {
        map.put("白板禁止缓存", new DebugAction() {
            @Override
            public void call() {
                // Chains through the session, courseware view, current board and board view. If
                // getInstance() returns null, this throws NullPointerException, because this entry
                // does not check for it.
                CourseSession.getInstance().getCourseWareView().getCurrentBoard().getBoardView().disableCache();
            }
        });

        map.put("网格线开关", new DebugAction() {
            @Override
            public void call() {
                // XOR with true flips the static flag, so each tap switches grid lines on or off.
                GridOverlayView.debugEnabled ^= true;
            }
        });

        map.put("回放倍速超级加倍:x50", new DebugAction() {
            @Override
            public void call() {
                // Any speed above 1.0 counts as boosted and is reset to 1.0. Anything else,
                // including slow speeds, jumps to 50. For example, 0.5 becomes 50 and 50 becomes
                // 1.0.
                if (PlaybackSpeedConfig.speed > 1.0F) {
                    PlaybackSpeedConfig.speed = 1.0F;
                    ToastKt.showShortToast("恢复正常倍速");
                } else {
                    PlaybackSpeedConfig.speed = 50.0F;
                    ToastKt.showShortToast("回放倍速X50");
                }
            }
        });

        map.put("笔迹复用测试敏感:5", new DebugAction() {
            @Override
            public void call() {
                // This entry and the next one set the same threshold, to 5 or to 20; whichever was
                // tapped last wins.
                BitmapCache.Companion.setMinEventCount(5);
            }
        });

        map.put("笔迹复用测试敏感:20", new DebugAction() {
            @Override
            public void call() {
                BitmapCache.Companion.setMinEventCount(20);
            }
        });

        map.put("笔迹粗细 4", new DebugAction() {
            @Override
            public void call() {
                // Captures the FeatureFlags service registered now, before replacing it. The
                // wrapper passes isBiFengEnable and isLogOpen through to it and fixes bfWidth at
                // 4. Tapping again wraps the wrapper, and the flags still pass through.
                FeatureFlags biFengConfig = AppConfig.getService(FeatureFlags.class);
                AppConfig.registerLegacy(FeatureFlags.class, new FeatureFlags() {
                    @Override
                    public boolean isBiFengEnable() {
                        return biFengConfig.isBiFengEnable();
                    }

                    @Override
                    public boolean isLogOpen() {
                        return biFengConfig.isLogOpen();
                    }

                    public int bfWidth() {
                        return 4;
                    }
                });
            }
        });

        map.put("笔锋锯齿优化", (DebugAction) () -> {
            // Reads the muted flag, writes its inverse, then reads it once more for the toast, so
            // the toast reports the new state.
            AppConfig.getService(ModeToggle.class).setMuted(!AppConfig.getService(ModeToggle.class).isMuted());
            // The toast is shown centered on the main activity.
            ToastUtils.INSTANCE.showTextToastAt(YKApplication.getInstance().getMainActivity(), "bifeng 锯齿 " + AppConfig.getService(ModeToggle.class).isMuted(), 0, Gravity.CENTER);
        });

        map.put("笔锋测试", (DebugAction) () -> {
            // Same read, flip and report pattern as the entry above, applied to the hidden flag.
            AppConfig.getService(ModeToggle.class).setHidden(!AppConfig.getService(ModeToggle.class).isHidden());
            ToastUtils.INSTANCE.showTextToastAt(YKApplication.getInstance().getMainActivity(), "bifeng 测试 " + AppConfig.getService(ModeToggle.class).isHidden(), 0, Gravity.CENTER);
        });

        map.put("板书笔记测试", (DebugAction) () -> {
            // File reading and per-event dispatch run on a new thread rather than the caller's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads bifeng_test2.txt from the external storage root; if the file is
                    // missing, the thread ends without doing anything.
                    File file = new File(Environment.getExternalStorageDirectory(), "bifeng_test2.txt");
                    if (file.exists()) {
                        try {
                            FileReader fr = new FileReader(file);
                            BufferedReader br = new BufferedReader(fr);
                            String line = "";
                            Map<Long, List<WritingPenEvent>> map = new HashMap<>();
                            while ((line = br.readLine()) != null) {
                                // Only lines that start with "{" are parsed as WritingPenEvent
                                // JSON; all other lines are skipped.
                                if (line.startsWith("{")) {
                                    WritingPenEvent event = JsonUtils.fromJson(line, WritingPenEvent.class);
                                    // Groups events by uniqueId, and each group keeps file order.
                                    // Every event is first marked as a middle point, type 2.
                                    List<WritingPenEvent> list = map.get(event.getUniqueId());
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        map.put(event.getUniqueId(), list);
                                    }
                                    event.pointType = 2;
                                    list.add(event);
                                }
                            }
                            // first point of each stroke is the start, last one the end
                            for (List<WritingPenEvent> list : map.values()) {
                                // A group holding a single event ends with type 3, because the
                                // first and last references point to the same object and the end
                                // mark is written second.
                                WritingPenEvent firstDraw = list.get(0);
                                WritingPenEvent lastDraw = list.get(list.size() - 1);
                                firstDraw.pointType = 1;
                                lastDraw.pointType = 3;
                            }
                            // HashMap iteration order is undefined, so groups are dispatched in no
                            // fixed order, while events within a group stay in file order.
                            for (List<WritingPenEvent> list : map.values()) {
                                for (WritingPenEvent event : list) {
                                    if (CourseSession.getInstance() != null) {
                                        // Each event is dispatched as a local pen event from the
                                        // user's own uid, on the page stored in that event.
                                        CourseSession.getInstance().getCourseWareView().dispatchLocalPenEvent(CourseSession.getSelfUid(),
                                                event, event.page);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
        });

        map.put("logout", (DebugAction) () -> {
            // The session is destroyed at once; navigation waits 100 ms on ThreadUtils.
            CourseSession.destroyInstance();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance()
                            .build("/login/activity/SmsLoginActivity")
                            .navigation();
                    // Finishing the main activity after starting login leaves the login screen on
                    // top.
                    YKApplication.getInstance().getMainActivity().finish();
                }
            }, 100L);
        });
        // Unlike DebugAction, a DebugHandler receives a map. It expects a Context under the key
        // "target"; a value of any other type makes the cast throw ClassCastException.
        map.put("about us", new DebugHandler() {
            @Override
            public void handler(Map<String, Object> map) {
                Context context = (Context) map.get("target");
                RouterExtensionsKt.navigateTo(ARouter.getInstance(), context, "/pxx/ABOUT_US");
                // The session is destroyed only after navigation to the about page has been
                // requested.
                CourseSession.destroyInstance();
            }
        });
        map.put("native crash", (DebugAction) () -> {
            WenbaPellemexSdk.getInstance().testCrash();
        });

        map.put("重连", new DebugAction() {
            @Override
            public void call() {
                // With no active session this does nothing; otherwise the session's
                // onDisconnectNotify is invoked.
                if (CourseSession.getInstance() != null) {
                    CourseSession.getInstance().onDisconnectNotify();
                }
            }
        });
    }

}
