package com.galdarix.teapotParty.repo.api.model;

/**
 * Backend reply whose result is one object.
 */
public class djRespBaseObj<T> extends djRespBase {
    private T result;

    public T getResult() {
        return result;
    }
}
