/*
 * Lists user actions on content, each paired with a fixed integer code from 1 to 6.
 */
package com.dm.asura.qcxdr.model;

/**
 * 行为类型
 */

public enum BehaviorType {

    like(1),

    dislike(2),

    favorite(3),

    unfavorite(4),

    share(5),

    unshare(6);

    public final int code;
     BehaviorType(int _code) {
        this.code = _code;
    }
}
