/*
 * Defines hooks for recording where responses came from, counting conditional cache hits, and
 * refreshing a stored CacheResponse from a live connection.
 */
package com.squareup.okhttp;

import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * OkHttp Response Cache Interface
 */
public interface OkResponseCache {
    void trackResponse(ResponseSource response);

    void trackConditionalCacheHit();

    void update(CacheResponse cached, HttpURLConnection response) throws ProtocolException;
}
