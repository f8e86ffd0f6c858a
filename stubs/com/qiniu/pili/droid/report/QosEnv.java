// Stand-in for the Qiniu Pili QoS report SDK's QosEnv: the reporting environment it is given.
package com.qiniu.pili.droid.report;

/**
 * The setters only store the values in static fields for the getters.
 */
public class QosEnv {
    private static volatile String componentsVersion = null;
    private static volatile String baseMethod = null;

    public static void setComponentsVersion(String version) {
        componentsVersion = version;
    }

    public static String getComponentsVersion() {
        return componentsVersion;
    }

    public static void setBaseMethod(String method) {
        baseMethod = method;
    }

    public static String getBaseMethod() {
        return baseMethod;
    }
}
