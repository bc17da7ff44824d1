/*
 * Lists diversion data types with integer codes; ask_type reuses code 1, the same code as detail.
 */
package com.dm.asura.qcxdr.model;

/**
 * 导流数据类型
 */

public enum DaoLiuType {

    detail(1),

    pop(2),

    network(3),

    video_html(4),

    video_url(5),

    video_flash(6),

    ask_type(1);

    public final int code;

    DaoLiuType(int _code) {
        this.code = _code;
    }
}
