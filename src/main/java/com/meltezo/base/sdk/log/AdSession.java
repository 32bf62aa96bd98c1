/*
 * Collects one request's step trail and its final code and message, then prints them as one adSdk
 * log line.
 */
package com.meltezo.base.sdk.log;

import com.meltezo.adv2.helper.ALog;

/**
 * The steps of one ad request, logged as they go.
 */
public class AdSession {
    private final StringBuilder path = new StringBuilder();
    private int code;
    private String msg;

    /**
     * Steps are joined with -> in call order; for example, init then hit gives init->hit.
     */
    public synchronized AdSession pathAppend(String step) {
        if (path.length() > 0) {
            path.append("->");
        }
        path.append(step);
        return this;
    }

    public synchronized AdSession codeMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    public synchronized void dumpAndReportLog() {
        ALog.d("adSession path:" + path + ",code:" + code + ",msg:" + msg);
    }
}
