/*
 * Int constants for archive formats; UnzipTask defaults to TYPE_ZIP.
 */
package com.melrador.upgrade.archiver.intdefs;

/**
 * 解压文件类型
 */
public @interface ArchiveType {
    int TYPE_ZIP = 1;
    int TYPE_RAR = 2;
}
