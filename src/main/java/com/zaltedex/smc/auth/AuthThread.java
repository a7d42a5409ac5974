/*
 * Runs one authentication request on its own thread. If the service reports a SIM, it polls the
 * service's SIM-ready flags and session-ID JSON for up to five one-second waits, then adds both
 * session IDs to the request. It then logs the request, posts it to "smc/auth.htm" under the
 * configured base URL and passes the response text to the service's onAuthReturn. Any exception
 * along the way, including a failed post, sends control to the service's fallbackAuth instead.
 */
package com.zaltedex.smc.auth;

import com.zaltedex.smc.logging.DebugLog;
import com.zaltedex.smc.logging.Logger;

import org.json.JSONObject;

/**
 * 认证请求线程
 */
final class AuthThread extends Thread {
    
    /**
     * Request body. run adds the session-ID keys to this same object, so the caller's JSONObject
     * is changed in place.
     */
    private final JSONObject requestJson;
    
    AuthThread(AuthService service, JSONObject requestJson) {
        this.service = service;
        this.requestJson = requestJson;
    }
    
    @Override
    public final void run() {
        JSONObject json = this.requestJson; 
        try {
            // 等待读取SIM卡的验证会话ID（最多5秒），并加入请求参数
            if (service.hasSim) {
                long startTime = System.currentTimeMillis();
                int count = 0;
                // The loop keeps waiting while any SIM flagged ready still has no sid. For
                // example, if only SIM 2 is ready and sid2 is present, the loop ends at once. If
                // both are ready and only sid1 is present, it waits until sid2 appears or five
                // sleeps have passed. The flags and sidJson have to be filled by another thread
                // for this loop to end early.
                while (count < 5 && ((service.sim1Ready && service.sim2Ready && (!service.sidJson.has("sid1") || !service.sidJson.has("sid2"))) 
                        || (!service.sim1Ready && service.sim2Ready && !service.sidJson.has("sid2"))
                        || (service.sim1Ready && !service.sim2Ready && !service.sidJson.has("sid1")))) {
                    count++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                DebugLog.log("SmcServicedoAuth readSIM end cost Time=" + (System.currentTimeMillis() - startTime) + "ms");
                // A session ID still missing after the wait is sent as an empty string rather than
                // left out.
                json.put("phoneVerifySessionId1", service.sidJson.optString("sid1", ""));
                json.put("phoneVerifySessionId2", service.sidJson.optString("sid2", ""));
            }
            
            String request = json.toString();
            service.log.append(AuthService.addTimestamp("SmcService onAuthReturn request:" + request));
            
            if (service.config.isDebug()) Logger.debug("SmcService", "onAuthReturn request:" + request);
            
            long startTime = System.currentTimeMillis();
            Object response = service.client.post(service.config.getBaseUrl() + "smc/auth.htm", request);
            DebugLog.log("SmcService sendToService Auth cost time:" + (System.currentTimeMillis() - startTime) + "ms");
            
            // A null response makes toString throw, which lands in the catch and triggers
            // fallbackAuth.
            service.onAuthReturn(response.toString());
        } catch (Exception e) {
            DebugLog.log(e);
            DebugLog.log("SmcService auth error...");
            service.fallbackAuth();
        }
    }

    /**
     * Owning service, read for SIM state, config, client and log, and called back with the result.
     */
    final AuthService service;
}
