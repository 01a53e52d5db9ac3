/*
 * Pairs an integer result code with a payload for JSON replies; the shared SUCCESS instance and
 * the one-argument constructor both use code 0.
 */
package com.obvira.cloud.demo.sign;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 接口返回的统一结构
 */
@Data
@AllArgsConstructor
public class JsonObject<T> {

    public static final JsonObject SUCCESS = new JsonObject<>(0, null);

    /**
     * 返回码，0 为成功
     */
    private final int code;

    private final T data;

    public JsonObject(T data) {
        this(0, data);
    }
}
