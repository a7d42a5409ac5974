/*
 * Posts a raw UTF-8 text body to a URL and returns the response text through one lazily built HTTP
 * client that all callers share. The client registers plain http on port 80 and https on 443
 * through TlsSocketFactory. Connect and read timeouts are 30 seconds each. A thread-safe
 * connection manager lets concurrent posts use the same client.
 */
package com.zaltedex.smc.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 与收银台服务端通讯：POST原始报文，返回响应内容
 */
public final class ServerClient {
    private static ServerClient instance;
    private final DefaultHttpClient client;

    private ServerClient() throws Exception {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TlsSocketFactory(null), 443));
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /**
     * Synchronized so two threads cannot both build a client. A failed build throws
     * IllegalStateException and leaves instance null, so the next call tries again.
     */
    public static synchronized ServerClient getInstance() {
        if (instance == null) {
            try {
                instance = new ServerClient();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public Object post(String url, String body) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(body, "UTF-8"));
        HttpResponse response = client.execute(post);
        // The body is read before the status check, so the entity is consumed on both paths. A
        // non-200 reply throws IOException carrying the status code, and its text is dropped.
        String text = EntityUtils.toString(response.getEntity(), "UTF-8");
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new java.io.IOException("HTTP " + response.getStatusLine().getStatusCode());
        }
        return text;
    }
}
