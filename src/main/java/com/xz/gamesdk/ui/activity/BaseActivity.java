/*
 * Template for the SDK's screens: onCreate refreshes the SDK context, copies the shared
 * GameParams, then calls initView, initListener and initData in that order. Views passed to
 * setOnClick send their clicks to processClick.
 */
package com.xz.gamesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.GameParams;

/**
 * Base of the SDK's activities: looks resources up by name and routes clicks to processClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    protected GameParams gameParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the context here lets ToastUtils and SPUtils work even if this activity starts
        // before SQGameSDK.init, although gameParams then stays null.
        SQGameSDK.getInstance().setContext(getApplicationContext());
        gameParams = SQGameSDK.getInstance().getGameParams();
        // Views must exist before listeners attach to them and before data fills them, hence this
        // order.
        initView();
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void processClick(View v);

    public void setContentView(String layoutName) {
        setContentView(getResources().getIdentifier(layoutName, "layout", getPackageName()));
    }

    public View getView(String idName) {
        return findViewById(getViewId(idName));
    }

    public int getViewId(String idName) {
        return getResources().getIdentifier(idName, "id", getPackageName());
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }
}
