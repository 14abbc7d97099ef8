package com.melrador.simba.utils.task;

/**
 * Typed readers for Task result arrays. Each returns the fallback instead of throwing on short
 * arrays, null slots or wrong types.
 */
public final class Params {

    /**
     * 获取Task结果指定位置的分辨率参数，该分辨率参数是一组数字，[width, height]。
     * 如果params, 或params[pos]，或得到的实际参数为null，或长度不足，将返回fallback值。
     * 
     * @param params Task的结果数组
     * @param pos 指定的位置
     * @param fallback 默认值，当params, 或params[pos]，
     *            或得到的实际参数为null，或长度不足时使用的默认值
     * @return 指定位置的分辨率参数
     */
    public static final int[] getDimension(Object[] params, int pos, int[] fallback) {
        // pos must be non-negative; a negative value passes this check and the access below
        // throws.
        if (params != null && params.length > pos) {
            if (params[pos] != null && params[pos] instanceof int[]) {
                int[] dimension = (int[])params[pos];
                // At least two entries are required, e.g. {1920,1080} is returned but {1920}
                // yields the fallback. Longer arrays are returned as they are.
                if (dimension.length > 1)
                    return dimension;
            }
        }
        return fallback;
    }

    /**
     * 获取Task结果指定位置的字符串参数。 如果params, 或params[pos]，或得到的实际参数为null，将返回fallback值。
     * 
     * @param params Task的结果数组
     * @param pos 指定的位置
     * @param fallback 默认值，当params, 或params[pos]，或得到的实际参数为null时使用的默认值
     * @return 指定位置的字符串参数
     */
    public static final String getString(Object[] params, int pos, String fallback) {
        if (params != null && params.length > pos) {
            // A value of another type, such as an Integer, also yields the fallback.
            if (params[pos] != null && params[pos] instanceof String)
                return (String)params[pos];
        }
        return fallback;
    }

    /**
     * 获取Task结果指定位置的boolean参数。 如果params, 或params[pos]，或得到的实际参数为null，将返回fallback值。
     * 
     * @param params Task的结果数组
     * @param pos 指定的位置
     * @param fallback 默认值，当params, 或params[pos]，或得到的实际参数为null时使用的默认值
     * @return 指定位置的boolean参数
     */
    public static final boolean getBoolean(Object[] params, int pos, boolean fallback) {
        if (params != null && params.length > pos) {
            if (params[pos] != null && params[pos] instanceof Boolean)
                return (Boolean)params[pos];
        }
        return fallback;
    }

    /**
     * 获取Task结果指定位置的Object参数。 如果params, 或params[pos]，或得到的实际参数为null，将返回fallback值。
     * @param params Task的结果数组
     * @param pos 指定的位置
     * @param fallback 默认值，当params, 或params[pos]，或得到的实际参数为null时使用的默认值
     * @return 指定位置的Object参数
     */
    public static final Object getObject(Object[] params, int pos, Object fallback) {
        if (params != null && params.length > pos) {
            // Unlike the other readers, this one accepts a non-null value of any type.
            if (params[pos] != null)
                return params[pos];
        }
        return fallback;
    }

}
