/*
 * Holds one push-provider write-permission string whose suffix matches this class's own package
 * name.
 */
package com.dm.asura.qcxdr;

/**
 * 自动生成配置文件
 */
public final class Manifest {
    public static  final class permission {
        public static final String qcxdr = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dm.asura.qcxdr";
    }
}
