/*
 * Keeps one process-wide container configuration, created by init and read through getInstance,
 * which throws until init has run. Only the first init stores its Options; later calls return that
 * same instance unchanged. Options is a chainable holder of the debug flag and of the launch
 * module name that the container activity falls back to.
 */
package com.melrador.container;

import android.app.Application;

/**
 *	用于存收存储与容器相关的配置信息
 */

public class RNContainerConfig {

    private Options options;
    private static RNContainerConfig instance;

    public static synchronized RNContainerConfig getInstance() {
        if (instance == null) {
            throw new RuntimeException("请先进行初始化...");
        }

        return instance;
    }
    /**
     * Returns whatever Options holds, which is null when no launch name was set.
     */
    public String getLaunchModuleName() {
        if (options == null) {
            return "";
        }
        return options.getLaunchModuleName();
    }

    public boolean isDebug() {
        if (options == null) {
            return false;
        }
        return options.isDebug();
    }

    private RNContainerConfig(Options options) {
        this.options = options;
    }

    /**
     * A null argument becomes default Options, with debug false and no launch name. The
     * Application argument is not stored.
     */
    public synchronized static RNContainerConfig init(Application application, Options options) {
        if (options == null) {
            options = new Options();
        }

        if (instance == null) {
            instance = new RNContainerConfig(options);
        }

        return instance;
    }

    public Options getOptions() {
        if (options == null) {
            options = new Options();
        }
        return options;
    }
    /**
     *	用于使用配置项的存储
     */

    public static class Options {
        private boolean isDebug;
        private String launchModuleName;

        public boolean isDebug() {
            return isDebug;
        }

        public String getLaunchModuleName() {
            return launchModuleName;
        }

        public Options setLaunchModuleName(String launchModuleName) {
            this.launchModuleName = launchModuleName;
            return this;
        }

        public Options setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }
    }
}
