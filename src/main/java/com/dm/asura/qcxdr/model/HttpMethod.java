/*
 * Lists four HTTP verbs, each paired with an integer code from 1 to 4.
 */
package com.dm.asura.qcxdr.model;

public enum HttpMethod {

    GET(1),

    POST(2),

    PUT(3),

    DELETE(4);

    public final int code;

    HttpMethod(int _code) {
        this.code = _code;
    }
}
