/*
 * Int constants that generateWorkerList maps to one worker class each.
 */
package com.melrador.upgrade.archiver.intdefs;

/**
 * 解压代理
 */
public @interface WorkerType {

    int WORKER_ZIPFILE = 1;

    int WORKER_ZIPSTREAM = 2;

    int WORKER_ZIP4J = 3;

}
