package com.melrador.imcore.log;

/**
 * 接收 imcore 日志的对象
 */
public interface ILog {
    void file(Object s);

    void d(Object... s);
}
