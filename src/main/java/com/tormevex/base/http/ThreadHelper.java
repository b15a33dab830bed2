package com.tormevex.base.http;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs work on the framework's background threads. */
public class ThreadHelper {

    /** Work done wholly off the main thread. */
    public interface BackThreadListener {
        void background();
    }

    /** getInput runs off the main thread; its value goes to onResult on the caller's handler. */
    public interface ThreadListener {
        Object getInput();

        void onResult(Object result);
    }

    /**
     * Grows threads as needed and reuses idle ones. Daemon threads never keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "et-back");
            t.setDaemon(true);
            return t;
        }
    });

    public static void run(final BackThreadListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                listener.background();
            }
        });
    }

    /** Hands getInput's value to onResult through handler, delayMs after it is ready. */
    public static void run(final ThreadListener listener, final Handler handler, final int delayMs) {
        execute(new Runnable() {
            @Override
            public void run() {
                // If getInput throws, onResult is never called. handler must not be null.
                final Object result = listener.getInput();
                // The delay counts from when getInput returns, not from the call to run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                }, delayMs);
            }
        });
    }

    static void execute(Runnable r) {
        EXECUTOR.execute(r);
    }
}
