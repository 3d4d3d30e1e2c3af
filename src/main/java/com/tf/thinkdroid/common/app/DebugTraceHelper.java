/*
 * Reads debug switches from JVM system properties once, in the static initializer when the class
 * is loaded, and holds them in static fields that other code reads. Setting a property afterwards
 * has no effect. Helpers use these values to start method tracing after a delay on a background
 * thread, to stop that trace, and to block until a debugger attaches.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Debug;

import com.tf.base.DebugFlags;

public final class DebugTraceHelper {
    
    /** 밀리초로 설정, method tracing의 자동시작을 제어한다. 0 미만은 자동시작을 하지 않는다. -Dtrace.autostart=13000 */
    static int traceAutostartDelay = -1;
    /**
     * -Ddebug.replay2d
     */
    public static boolean replayEnabled = false;
    /** I/O 추적 여부. -Dtrace.io=true */
    public static boolean traceIoEnabled = false;
    /** 인쇄 임시 파일을 유지한다. -Dkeep.print.tmp=true */
    public static boolean keepPrintTmp = false;
    /** looper 로그를 켠다. -Dlog.looper */
    public static boolean looperLogEnabled = false;
    /**
     * 개발자용 Notification을 보여준다. -Ddev.notification
     */
    public static boolean devNotificationEnabled = false;

    static {
        // Integer.getInteger returns -1 when the property is absent or not a valid integer, which
        // keeps autostart off. For example, 13000 starts tracing 13 seconds after
        // handleAutostartMethodTrace.
        traceAutostartDelay = Integer.getInteger("trace.autostart", -1);

        // Boolean.getBoolean is true only when the property's value equals "true", ignoring case;
        // any other value, or no value, gives false.
        replayEnabled = Boolean.getBoolean("debug.replay2d");

        traceIoEnabled = Boolean.getBoolean("trace.io");

        DebugFlags.traceSmell = Boolean.getBoolean("trace.smell");

        keepPrintTmp = Boolean.getBoolean("keep.print.tmp");

        looperLogEnabled = Boolean.getBoolean("log.looper");

        devNotificationEnabled = Boolean.getBoolean("dev.notification");
    }

    /**
     * 자동 메소드 트레이스 시작이 필요한경우에 처리한다.
     * 
     * @param activity
     */
    static void handleAutostartMethodTrace(final Activity activity) {
        DebugFlags.log("[DroidDebug.handleAutostartMethodTrace] " + traceAutostartDelay);
        if (traceAutostartDelay >= 0) {
            // The delay runs on a separate thread, so the calling thread, usually the UI thread,
            // is not blocked by the sleep.
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    // The trace buffer size in bytes comes from the trace.buffer property, or
                    // 32000000 when that property is absent.
                    final Integer traceBuffer = Integer.getInteger("trace.buffer", 32000000);
                    try {
                        // If the thread is interrupted, the stack trace is printed and tracing
                        // starts at once instead of after the full delay.
                        Thread.sleep(traceAutostartDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String name = activity.getLocalClassName();
                    DebugFlags.log("Start method tracing for [" + name + "]");
                    // The trace file is named after the activity's class name relative to its
                    // package.
                    Debug.startMethodTracing(name, traceBuffer);
                }
            };
            Thread thread = new Thread(run, "Trace auto starter");
            thread.start();
        }
    }

    /** 디버거가 붙을 때까지 대기한다. -Dwait.debug=true */
    static void waitForDebuggerIfRequested() {
        boolean b = Boolean.getBoolean("wait.debug");
        if (b) {
            Debug.waitForDebugger();
        }
    }

    /**
     * 자동 시작된 메소드 트레이스를 중지한다.
     */
    static void stopAutostartTrace() {
        // Uses the same check as the autostart, so the trace is stopped whenever autostart was
        // configured.
        if (traceAutostartDelay >= 0) {
            Debug.stopMethodTracing();
            DebugFlags.log("Method tracing stopped");
        }
    }

}
