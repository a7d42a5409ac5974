/*
 * Stores the response text in the bridge before telling the page to fetch it, so getLocalData
 * already returns it when window.onLocalData runs; a null response becomes "null".
 */
package com.zaltedex.smc.auth;

/**
 * 把收单接口的返回交给页面（页面通过 clientApp.getLocalData() 取走）
 */
final class AuthResponseRunnable implements Runnable {
    private final AuthService service;
    private final Object resultMessage;

    AuthResponseRunnable(AuthService service, Object resultMessage) {
        this.service = service;
        this.resultMessage = resultMessage;
    }

    @Override
    public void run() {
        service.bridge.setLocalData(String.valueOf(resultMessage));
        service.webView.sendJavascript("window.onLocalData && window.onLocalData()");
    }
}
