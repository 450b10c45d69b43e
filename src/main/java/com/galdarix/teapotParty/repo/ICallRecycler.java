package com.galdarix.teapotParty.repo;

import retrofit.Call;

/**
 * Takes the calls a screen starts, so that it can cancel them when it goes away.
 */
public interface ICallRecycler {
    void recyclerCall(Call call);
}
