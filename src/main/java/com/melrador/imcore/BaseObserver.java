package com.melrador.imcore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 回调注册表：每个回调按注册它的 on... 方法的参数类型 IMCallBack&lt;X&gt; 记为接收 X，
 * show 把推送交给接收该类型（或其父类型）的回调，在主线程调用
 */
public class BaseObserver {
    private final Map<IMCallBack<?>, Class<?>> callBacks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * register 为 true 时注册，否则注销
     */
    protected void attachTo(IMCallBack<?> callBack, Boolean register) {
        if (callBack == null) {
            return;
        }
        if (!Boolean.TRUE.equals(register)) {
            callBacks.remove(callBack);
            return;
        }
        // The caller is the on... method that registers the callback; its parameter type names the payload.
        String caller = new Throwable().getStackTrace()[1].getMethodName();
        for (Method method : getClass().getMethods()) {
            Type[] params = method.getGenericParameterTypes();
            if (method.getName().equals(caller) && params.length == 2 && params[0] instanceof ParameterizedType) {
                Type payload = ((ParameterizedType) params[0]).getActualTypeArguments()[0];
                callBacks.put(callBack, TypeToken.get(payload).getRawType());
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void show(final T payload, TypeToken<T> typeToken) {
        Class<?> type = typeToken.getRawType();
        for (final Map.Entry<IMCallBack<?>, Class<?>> entry : callBacks.entrySet()) {
            if (entry.getValue().isAssignableFrom(type)) {
                mainHandler.post(() -> ((IMCallBack<T>) entry.getKey()).onEvent(payload));
            }
        }
    }
}
