/*
 * Executor type for background work that adds no methods.
 */
package com.melrador.upgrade.http.executor;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {

}
