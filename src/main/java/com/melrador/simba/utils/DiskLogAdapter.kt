package com.melrador.simba.utils

import com.orhanobut.logger.DiskLogAdapter as LoggerDiskLogAdapter

/**
 * Logger's adapter that writes every log line as CSV to a file on disk (the "logger" folder of
 * external storage), beside what Timber prints.
 */
class DiskLogAdapter : LoggerDiskLogAdapter()
