/*
 * Base for fragments that give a layout id and fill in setup hooks. onCreateView inflates that
 * layout into mRootView. onViewCreated then runs init, initView, initData and initListener in that
 * fixed order, so views are bound before data and listeners use them. Subclasses must also
 * implement onClick.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SupperBaseFragment extends Fragment implements View.OnClickListener{
    private View mRootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing container with attachToRoot false applies the parent's layout params without
        // adding the view twice; the fragment manager does the attaching.
        mRootView=inflater.inflate(getLayoutId(),container,false);
        return mRootView;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init();
        initView();
        initData();
        initListener();
    }
    protected void init(){

    }
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initListener();

    protected abstract int getLayoutId();

    /**
     * Replaces the root that findViewById searches, for example when a subclass supplies its own
     * view.
     */
    public void setRootView(View view){
        mRootView=view;
    }

    /**
     * Works only after onCreateView or setRootView has set the root; before that mRootView is
     * null.
     */
    public <T extends View> T findViewById(int ResId){
        return mRootView.findViewById(ResId);
    }

    public void gotoActivity(Context context,Class c){
        Intent intent=new Intent(context,c);
        context.startActivity(intent);
    }
}
