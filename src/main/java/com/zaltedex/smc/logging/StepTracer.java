/*
 * Times a named task: creation records the start time, each step logs the milliseconds since the
 * previous step (or since start for the first), and end logs the total since start.
 */
package com.zaltedex.smc.logging;

/**
 * 分步计时，写入调试日志
 */
public final class StepTracer {
    private final String name;
    private final long start = System.currentTimeMillis();
    private long last = start;

    private StepTracer(String name) {
        this.name = name;
    }

    public static StepTracer start(String name) {
        return new StepTracer(name);
    }

    public void step(String step) {
        long now = System.currentTimeMillis();
        DebugLog.log(name + " " + step + " +" + (now - last) + "ms");
        // Moving last forward makes each step report only its own interval.
        last = now;
    }

    public void end() {
        DebugLog.log(name + " end " + (System.currentTimeMillis() - start) + "ms");
    }
}
