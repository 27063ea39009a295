/*
 * Posts a JSON string to a URL through the shared pooled client that PooledHTTPClientFactory
 * builds on first use, and returns the response body as UTF-8 text. Each failure becomes a
 * DataTransferException whose status code names its kind: wrong protocol, pool wait, connect
 * timeout, read timeout, refused connection, non-200 reply, or any other I/O error. The response
 * is closed in every case, but the client stays open for later calls. A helper also turns a
 * name-to-value map into an array of request headers.
 */
package com.velberio.core.poll;

import com.velberio.exception.DataTransferException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import xjyb.org.apache.http.Header;
import xjyb.org.apache.http.HttpEntity;
import xjyb.org.apache.http.client.ClientProtocolException;
import xjyb.org.apache.http.client.methods.CloseableHttpResponse;
import xjyb.org.apache.http.client.methods.HttpPost;
import xjyb.org.apache.http.client.utils.HttpClientUtils;
import xjyb.org.apache.http.conn.ConnectTimeoutException;
import xjyb.org.apache.http.conn.ConnectionPoolTimeoutException;
import xjyb.org.apache.http.conn.HttpHostConnectException;
import xjyb.org.apache.http.entity.ContentType;
import xjyb.org.apache.http.entity.StringEntity;
import xjyb.org.apache.http.impl.client.CloseableHttpClient;
import xjyb.org.apache.http.message.BasicHeader;
import xjyb.org.apache.http.util.EntityUtils;

/**
 * Http远程访问的基础类。
 */
public class HttpRequestUtils {

    /**
     * "POST"方式提交data
     * @param url - 用于HTTP访问的URL
     * @param jsonStr - 以JSON格式提交的数据
     * @return  result - 返回结果
     */
    public static String sendPostRequest(String url, String jsonStr) throws DataTransferException {
        String result = null;
        CloseableHttpResponse response = null;
        // The client is one shared instance, so it is never closed here; closing it would break
        // every later call.
        CloseableHttpClient httpClient = PooledHTTPClientFactory.getHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            // The body is labelled application/json with charset UTF-8, so non-ASCII text is sent
            // as UTF-8 bytes.
            StringEntity entity = new StringEntity(jsonStr, ContentType.create("application/json", StandardCharsets.UTF_8));
            httpPost.setEntity(entity);

            response = httpClient.execute(httpPost);
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than exactly 200, even 204, is treated as failure with
                // OTHER_ERROR; the finally block still closes the response.
                if (200 != statusCode) {
                    throw new DataTransferException(DataTransferException.OTHER_ERROR, "与前置路由通信失败：返回的HTTP状态码为" + statusCode);
                }

                HttpEntity resEntity = response.getEntity();
                // A reply with no entity leaves result null, so callers can get null on a 200
                // response.
                if (resEntity != null) {
                    result = EntityUtils.toString(resEntity, StandardCharsets.UTF_8);
                }
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException subclass, so it must be caught before the
            // general IOException handler to get its own INVALID_URL status.
            throw new DataTransferException(DataTransferException.INVALID_URL, "前置路由URL配置错误：合法URL路径应以http://开头，请重新配置前置路由URL", e);
        } catch (IOException e) {
            // In HttpClient, ConnectionPoolTimeoutException extends ConnectTimeoutException, so it
            // is tested first; otherwise a wait for a free pooled connection would be reported as
            // a connect timeout.
            if (e instanceof ConnectionPoolTimeoutException) {
                throw new DataTransferException(DataTransferException.CONNECTION_POOL_TIMEOUT, "前置路由连接失败：从连接池中获取链接超时，请适当增加maxTotal和defaultMaxPerRoute参数！", e);
            }
            if (e instanceof ConnectTimeoutException) {
                throw new DataTransferException(DataTransferException.CONNECTION_TIMEOUT, "前置路由连接失败：目标URL【" + url + "】建立连接超时，请检查网络连接情况或者适当增加connectTimeout参数！", e);
            }
            if (e instanceof SocketTimeoutException) {
                throw new DataTransferException(DataTransferException.READ_TIMEOUT, "前置路由返回超时：目标URL【" + url + "】读取返回数据超时，请检查网络连接情况或者适当增加socketTimeout参数！", e);
            }
            if (e instanceof HttpHostConnectException) {
                throw new DataTransferException(DataTransferException.CONNECTION_REFUSED, "前置路由连接失败：目标URL【" + url + "】无法连接，请检查网络情况或者目标服务是否可以访问！", e);
            }
            // Any other I/O failure keeps its own message and is reported as OTHER_ERROR.
            throw new DataTransferException(DataTransferException.OTHER_ERROR, e.getMessage(), e);
        } finally {
            // closeQuietly accepts a null response and ignores errors while closing, so a failure
            // before execute returns does not mask the original exception.
            HttpClientUtils.closeQuietly(response);
        }
        return result;
    }

    /**
     * 拼装头信息
     * @param headers - 头信息键值对
     * @return - 头信息数组
     */
    static Header[] assemblyHeader(Map<String, String> headers) {
        // The array is exactly the map's size and filled in the map's iteration order; a map with
        // two entries yields a two-element array, and an empty map yields an empty one.
        Header[] allHeader = new BasicHeader[headers.size()];
        int i = 0;
        for (String key : headers.keySet()) {
            allHeader[i] = new BasicHeader(key, headers.get(key));
            i++;
        }
        return allHeader;
    }
}
