package com.melrador.imcore.log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * imcore 的日志：分发给 addLogObj 注册的对象
 */
public class Log {
    private static final CopyOnWriteArrayList<ILog> logs = new CopyOnWriteArrayList<>();

    public static void addLogObj(ILog log) {
        logs.add(log);
    }

    public static void file(Object s) {
        for (ILog log : logs) {
            log.file(s);
        }
    }

    public static void d(Object... s) {
        for (ILog log : logs) {
            log.d(s);
        }
    }
}
