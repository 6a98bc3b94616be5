/*
 * Reads both properties on every call, so a property set later takes effect on the next call. When
 * sybelio.serverType is unset, the environment counts as test.
 */
package com.sybelio.config;

/**
 * The host app's key and server environment, set with Java system properties
 * (sybelio.appKey, sybelio.serverType: prod, staging or test).
 */
public class BaseAppInfoConfig {

    public static String getAppKey() {
        return System.getProperty("sybelio.appKey", "");
    }

    public static String getAppServerType() {
        return System.getProperty("sybelio.serverType", "test");
    }

    public static boolean isTestEnv() {
        // Compared exactly, so "Test" or " test" does not count as the test environment.
        return "test".equals(getAppServerType());
    }
}
