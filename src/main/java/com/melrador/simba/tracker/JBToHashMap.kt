package com.melrador.simba.tracker

import java.lang.reflect.Modifier

/**
 * Java bean 转 HashMap：字段名为键，字段值为值
 */
object JBToHashMap {

    fun objToHash(obj: Any): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        obj.javaClass.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.forEach {
            it.isAccessible = true
            map[it.name] = it.get(obj)
        }
        return map
    }
}
