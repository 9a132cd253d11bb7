/*
 * Lazily builds one process-wide HttpClient, and every request that goes through getHttpClient
 * shares it. The client uses HTTP/1.1, UTF-8 content, and HttpConnection.HTTP_TIMEOUT for both the
 * connect and read timeouts. Its connections come from a pooled, thread-safe manager that has
 * schemes for port 80 and port 443. getSSLSocketFactory supplies the port-443 scheme and is called
 * only once, while the client is first built. Because the client is cached, a trust store that
 * becomes available later is not picked up.
 */
package com.pellenia.net;

import com.seldenia.layou.BootApp;
import com.seldenia.logger.Logg;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 共用的线程安全 HttpClient, 支持 http 与 https。
 * https 信任 assets 中的证书 (HttpConnection.getKeyStore), 没有时使用系统默认信任。
 */
public class HttpClientHelper {
    private static final String TAG = "HttpClientHelper";
    /**
     * Set once on the first call and never cleared, so every caller gets the same instance.
     */
    private static HttpClient httpClient;

    /**
     * Synchronized so that two threads arriving before the client exists cannot each build a pool
     * and overwrite each other.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, HttpConnection.HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HttpConnection.HTTP_TIMEOUT);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", getSSLSocketFactory(), 443));
            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(registry);
            // 多个任务并发请求同一服务器
            manager.setMaxTotal(20);
            // No single host may hold more than 10 of the 20 pooled connections.
            manager.setDefaultMaxPerRoute(10);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }

    /**
     * Returns a factory that trusts only the loaded key store when one can be read. It falls back
     * to the library default when there is no app context, when getKeyStore returns null, or when
     * the constructor throws.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        KeyStore trustStore = BootApp.getAppContext() == null ? null
                : HttpConnection.getKeyStore(BootApp.getAppContext());
        if (trustStore != null) {
            try {
                return new SSLSocketFactory(trustStore);
            } catch (Exception e) {
                // A failure is only logged, and control falls through to the default factory.
                Logg.e(TAG, "load trust store failed", e);
            }
        }
        return SSLSocketFactory.getSocketFactory();
    }
}
