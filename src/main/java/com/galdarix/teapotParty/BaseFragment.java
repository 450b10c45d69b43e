package com.galdarix.teapotParty;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.teapotParty.repo.ICallRecycler;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Base of the app's fragments: initData runs before getContentView builds the view, and the calls
 * handed in through recyclerCall are cancelled when the fragment is destroyed. onBackPressed is
 * asked first when Back is pressed while the fragment is MainActivity's tab on show.
 */
public abstract class BaseFragment extends Fragment implements ICallRecycler {

    protected BaseActivity baseActivity;

    private final List<Call> mCalls = new ArrayList<Call>();

    public abstract void initData();

    public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        return getContentView(inflater, container, savedInstanceState);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** Returns true if the press was consumed. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void recyclerCall(Call call) {
        mCalls.add(call);
    }

    @Override
    public void onDestroy() {
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
        super.onDestroy();
    }
}
