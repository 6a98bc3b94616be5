/*
 * Holds a single resource id constant inside a nested holder class that cannot be instantiated.
 */
package com.sybelio.library.engine;

/**
 * res下的资源文件声明
 */
public final class Resources2 {
    private Resources2() {
    }
    public static final class ResourceIds {
        private ResourceIds() {
        }
        public static final int resourceId = 0x7f100026;
    }
}
