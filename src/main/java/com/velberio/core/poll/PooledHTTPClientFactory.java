/*
 * Lazily builds one process-wide pooled HttpClient from PasswordServiceConfig and starts an
 * IdleConnectionMonitor thread over the same connection manager. Both static fields are read and
 * written only under the class lock. shutDownHttpClient closes the client, stops the monitor and
 * clears both fields, so the next getHttpClient call builds a fresh client and a new monitor
 * thread.
 */
package com.velberio.core.poll;

import com.velberio.config.PasswordServiceConfig;

import xjyb.org.apache.http.client.HttpRequestRetryHandler;
import xjyb.org.apache.http.client.config.RequestConfig;
import xjyb.org.apache.http.config.Registry;
import xjyb.org.apache.http.config.RegistryBuilder;
import xjyb.org.apache.http.config.SocketConfig;
import xjyb.org.apache.http.conn.socket.ConnectionSocketFactory;
import xjyb.org.apache.http.conn.socket.PlainConnectionSocketFactory;
import xjyb.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import xjyb.org.apache.http.impl.client.CloseableHttpClient;
import xjyb.org.apache.http.impl.client.HttpClientBuilder;
import xjyb.org.apache.http.impl.client.StandardHttpRequestRetryHandler;
import xjyb.org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HttpClient工厂类。
 */
class PooledHTTPClientFactory {
	
	private static CloseableHttpClient httpClient;
	private static IdleConnectionMonitor monitor;
	
	public static CloseableHttpClient getHttpClient(){
		// The class lock ensures that concurrent first calls create only one client and start only
		// one monitor thread.
		synchronized (PooledHTTPClientFactory.class) {
			if(httpClient==null){
				httpClient = createHttpClient();
			}
		}
		return httpClient;
	}
	/**
	 * 创建连接池客户端。
	 */
	private static CloseableHttpClient createHttpClient(){
		PasswordServiceConfig config = PasswordServiceConfig.getInstance();
		//设置http和https对应的协议socket工厂
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", SSLConnectionSocketFactory.getSocketFactory())
                .build();
        //连接池管理属性
		PoolingHttpClientConnectionManager connectionManager= new PoolingHttpClientConnectionManager(registry);
        //连接池最大链接数 
        connectionManager.setMaxTotal(config.getMaxTotal());
        //每个路由最大链接数
        connectionManager.setDefaultMaxPerRoute(config.getDefaultMaxPerRoute());
        // A pooled connection that has been idle longer than this many milliseconds is checked
        // before it is reused.
        connectionManager.setValidateAfterInactivity(config.getValidateAfterInactivity());
        //socket 读写缓冲区大小
        SocketConfig socketConfig = SocketConfig.custom().setRcvBufSize(256*1024).setSndBufSize(256*1024).build();
        connectionManager.setDefaultSocketConfig(socketConfig);
        //requestConfig
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(config.getSocketTimeout()).
        		setConnectTimeout(config.getConnectTimeout()).setConnectionRequestTimeout(config.getConnectionRequestTimeout()).build();
        //请求重试
        HttpRequestRetryHandler retryHandler = new StandardHttpRequestRetryHandler(2,false);
        //构造httpClient
        CloseableHttpClient httpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).
        		setConnectionManager(connectionManager).setRetryHandler(retryHandler) .build();
        //启动清理连接任务
		monitor = new IdleConnectionMonitor(connectionManager,config);
        // This thread runs until shutDownHttpClient calls monitor.shutdown.
        new Thread(monitor).start();
        return httpClient;
	}
	/**
	 * 关闭连接池及空闲清理任务。
	 */
	public static void shutDownHttpClient(){
		synchronized (PooledHTTPClientFactory.class) {
			if(httpClient!=null){
				// Client and monitor are closed in separate try blocks, so a failure while closing
				// the client still lets the monitor stop.
				try {
					httpClient.close();
					httpClient=null;
				} catch (Exception e) {
				}
			}
			if(monitor!=null){
				try {
					monitor.shutdown();
					monitor=null;
				} catch (Exception e) {
				}
			}
		}
	}
	
	public static void main(String[] args) {
		
	}
}
