/*
 * Runs as a background loop that, once per configured monitor interval, closes pooled connections
 * idle longer than the configured maximum, until shutdown is called from another thread.
 */
package com.velberio.core.poll;

import com.velberio.config.PasswordServiceConfig;

import java.util.concurrent.TimeUnit;

import xjyb.org.apache.http.conn.HttpClientConnectionManager;

/**
 * 空闲链接检测类。
 */
public class IdleConnectionMonitor implements Runnable {

    private final HttpClientConnectionManager connMgr;
    
    /**
     * Volatile so that a value set by shutdown on another thread is seen by the loop in run.
     */
    private volatile boolean shutdown;
	
	private final PasswordServiceConfig config;
	
	public IdleConnectionMonitor(HttpClientConnectionManager connMgr, PasswordServiceConfig config) {
        this.connMgr = connMgr;
        this.config = config;
    }

    @Override
    public void run() {
        while (!shutdown) {
            synchronized (this) {
                try {
                    // wait releases this object's lock, so shutdown's notifyAll can wake the loop
                    // early; one more idle sweep then runs before the flag is checked. An interval
                    // of 0 means wait until notified.
                    wait(config.getMonitorInterval());
                    // 关闭超时的连接
                    connMgr.closeIdleConnections(config.getMaxIdleConnectionMs(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public void shutdown() {
        shutdown = true;
        synchronized (this) {
            notifyAll();
        }
    }
}
