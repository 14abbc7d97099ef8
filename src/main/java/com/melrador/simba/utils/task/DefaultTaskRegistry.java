/*
 * Keeps at most one task per key in a map and synchronizes each operation on the map itself.
 */
package com.melrador.simba.utils.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 默认的注册表实现
 */
public class DefaultTaskRegistry implements TaskRegistry {
    
    /**
     * Keyed by Task.key(), and every method here locks on this map.
     */
    public HashMap < String, Task > tasks = new HashMap < String, Task >();

    /**
     * The first registration wins: if a task with the same key exists, it is returned and the
     * argument is not stored. Callers compare the result with their argument to tell which
     * happened.
     */
    @Override
    public Task register(Task task) {
        String taskKey = task.key();
        Task existTask;
        synchronized (tasks) {
            existTask = tasks.get(taskKey);
            if (existTask == null) {
                tasks.put(taskKey, task);
                existTask = task;
            }
        }
        return existTask;
    }

    /**
     * Removal is by key, so it can remove a different task object that shares the key. It returns
     * the removed task, or null.
     */
    @Override
    public Task unregister(Task task) {
        String taskKey = task.key();
        synchronized (tasks) {
            return tasks.remove(taskKey);
        }
    }

    @Override
    public boolean registered(Task task) {
        String taskKey = task.key();
        synchronized (tasks) {
            return tasks.containsKey(taskKey);
        }
    }

    @Override
    public Task query(String taskKey) {
        synchronized (tasks) {
            return tasks.get(taskKey);
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while other threads register
     * or unregister.
     */
    @Override
    public Collection<Task> queryAll() {
        synchronized (tasks) {
            ArrayList<Task> list = new ArrayList<Task>(tasks.values());
            return list;
        }
    }

    @Override
    public int count() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

}
