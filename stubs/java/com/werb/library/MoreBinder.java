/*
 * Stand-in for com.werb.library (MoreAdapter 2.x, served by no registry): the bind call of
 * MoreViewHolder, declared in Java so that Kotlin holders may override it with any form of
 * payload list.
 */
package com.werb.library;

import java.util.List;

public interface MoreBinder<T> {
    void bindData(T data, List<Object> payloads);
}
