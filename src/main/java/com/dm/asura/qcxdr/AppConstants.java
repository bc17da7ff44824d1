/*
 * Holds one permission-name string constant inside a nested holder class.
 */
package com.dm.asura.qcxdr;

public final class AppConstants {

    public static final class PushPermission {
        public static final String PUSH_PERMISSION = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dm.asura.qcxdr";
    }
}
