/*
 * Lists two environments, test (SIT) and production (PRD), as enum constants.
 */
package com.melrador.luban.core.options;

public enum EnvType {
    /**
     * 测试环境
     */
    SIT,
    /**
     * 生产环境
     */
    PRD
}
