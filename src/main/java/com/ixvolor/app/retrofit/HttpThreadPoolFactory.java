/*
 * Holds one static fixed pool of five threads shared by every HTTP request; extra tasks wait in
 * its unbounded queue.
 */
package com.ixvolor.app.retrofit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThreadPoolFactory {

    private static ExecutorService pool = Executors.newFixedThreadPool(5);

    public static ExecutorService getHttpThreadPool() {
        return HttpThreadPoolFactory.pool;
    }
}
