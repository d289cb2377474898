/*
 * Holds back entry to the main screen until the user has passed a privacy consent dialog and a
 * runtime permission request, showing only a black full-screen background in the meantime. Consent
 * is stored in SPUtils under privacyOk. permissionTime records the last consent or denial so that
 * permissions are not asked for again within an hour. The dialog's confirm button and every
 * outcome of the permission step end in jump, which hands off to CommonUtils.jumpMain.
 */
package com.xz.gamesdk.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xz.gamesdk.ui.dialog.PrivacyDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseActivity {


    @Override
    protected void initView() {
        FrameLayout frameLayout=new FrameLayout(this);
        frameLayout.setBackgroundColor( Color.parseColor("#000000") );
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        setContentView(frameLayout);
        CommonUtils.autoSize(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // On first run the dialog is shown. Confirming stores consent and goes straight to jump
        // without requesting permissions, and because it also stamps permissionTime, a relaunch
        // within the hour skips the request too.
        boolean isOK = SPUtils.getInstance().getBoolean("privacyOk");
        if (isOK) {
            requestPermission();
        }else{
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.setOnClickConfirmListener(new PrivacyDialog.OnClickConfirmListener() {
                @Override
                public void onConfirm() {
                    SPUtils.getInstance().put("privacyOk", true);
                    SPUtils.getInstance().put("permissionTime", System.currentTimeMillis());
                    jump();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed to requestPermissions below. Any denied permission
        // restamps permissionTime to now, which starts a fresh one-hour quiet period, and the flow
        // continues to jump whether or not everything was granted.
        if (requestCode == 100) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //被禁止会走这里
                    SPUtils.getInstance().put("permissionTime", System.currentTimeMillis());
                }
            }
            jump();
        }
    }

    private void requestPermission() {
        // Before Android 6.0, permissions are granted at install time, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            jump();
            return;
        }
        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> mPermissionList = new ArrayList<>();

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);  //添加还未授予的权限到mPermissionList中
            }
        }

        //申请权限
        if (mPermissionList.isEmpty()) {
            //说明权限都已经通过，可以做你想做的事情去
            jump();
        } else {
            long permissionTime = SPUtils.getInstance().getLong("permissionTime");
            // 60 * 60 * 1000 is one hour in milliseconds, so a stamp T skips the request until the
            // clock passes T + 3,600,000. A stored time of 0 or less counts as no earlier stamp.
            if (permissionTime > 0 && (permissionTime + 60 * 60 * 1000) > System.currentTimeMillis()) {
                //如果1小时内拒绝了权限请求，不再申请
                jump();
            } else {
                //将List转为数组
                String[] permissionsArr = mPermissionList.toArray(new String[0]);
                // Only the permissions not yet granted are requested; the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(PrivacyActivity.this, permissionsArr, 100);
            }
        }
    }

    private void jump() {
        CommonUtils.jumpMain(this);
    }

}
