package com.melrador.sdk.android.core.utils;

/**
 * 日志：打印到 logcat，打开 log2FileSwitch 后也按天写入 Config.getDir() 下的文件
 */
public final class LogUtils {

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        com.blankj.utilcode.util.LogUtils.d(contents);
    }

    public static void file(Object content) {
        com.blankj.utilcode.util.LogUtils.file(content);
    }

    public static void file(String tag, Object content) {
        com.blankj.utilcode.util.LogUtils.file(tag, content);
    }

    /**
     * 日志文件名为 dir + filePrefix + "_" + yyyy_MM_dd + "_" + processName + fileExtension
     */
    public static final class Config {

        private final com.blankj.utilcode.util.LogUtils.Config config = com.blankj.utilcode.util.LogUtils.getConfig();

        public String getDir() {
            return config.getDir();
        }

        public String getFilePrefix() {
            return config.getFilePrefix();
        }

        public String getProcessName() {
            return config.getProcessName();
        }

        public String getFileExtension() {
            return config.getFileExtension();
        }

        public boolean getLog2FileSwitch() {
            return config.isLog2FileSwitch();
        }

        public void setLog2FileSwitch(boolean log2FileSwitch) {
            config.setLog2FileSwitch(log2FileSwitch);
        }

        public int getSaveDays() {
            return config.getSaveDays();
        }

        public void setSaveDays(int saveDays) {
            config.setSaveDays(saveDays);
        }
    }
}
