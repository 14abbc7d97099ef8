/*
 * A no-op crash reporter whose companion methods accept log and error calls and discard them.
 */
package com.melrador.simba

/**
 * 空实现的崩溃上报
 */
class FakeCrashLibrary private constructor() {
    /**
     * The private constructor plus this throwing init block block every instance.
     */
    init {
        throw AssertionError("No instances.")
    }
    companion object{
        fun log(priority: Int, tag: String, message: String) {
        }

        fun logWarning(t: Throwable) {
        }

        fun logError(t: Throwable) {
        }
    }

}
