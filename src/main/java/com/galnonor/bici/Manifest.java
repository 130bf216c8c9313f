/*
 * Exposes the permission name for the Baidu location service as a string constant, nested inside a
 * permission class.
 */
package com.galnonor.bici;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * 百度定位服务
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
