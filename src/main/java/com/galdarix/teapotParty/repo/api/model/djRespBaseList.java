package com.galdarix.teapotParty.repo.api.model;

import java.util.List;

/**
 * Backend reply whose result is a list.
 */
public class djRespBaseList<T> extends djRespBase {
    private List<T> result;

    public List<T> getResult() {
        return result;
    }
}
