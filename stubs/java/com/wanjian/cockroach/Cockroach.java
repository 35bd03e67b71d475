// Stand-in for the Cockroach library: hands uncaught exceptions to the app's handler instead of
// killing the process. The main thread keeps running by looping its message queue inside a
// message of its own, so an exception from one message is reported and the next one runs.
package com.wanjian.cockroach;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler exceptionHandler;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed;
    private static boolean mainLoopGuarded;

    /** Thrown on the main thread by uninstall to leave the guarded loop. */
    private static final class QuitGuardedLoop extends RuntimeException {
    }

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler handler) {
        if (installed) {
            return;
        }
        installed = true;
        exceptionHandler = handler;
        // Under Robolectric the test thread runs the main looper's tasks itself and has no main loop
        // to keep alive: Looper.loop() there would never return to the test.
        mainLoopGuarded = !"robolectric".equals(Build.FINGERPRINT);
        if (mainLoopGuarded) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (QuitGuardedLoop quit) {
                            return;
                        } catch (Throwable e) {
                            if (exceptionHandler != null) {
                                exceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
                            }
                        }
                    }
                }
            });
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (exceptionHandler != null) {
                    exceptionHandler.handlerException(thread, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!installed) {
            return;
        }
        installed = false;
        exceptionHandler = null;
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        if (mainLoopGuarded) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throw new QuitGuardedLoop();
                }
            });
        }
    }
}
