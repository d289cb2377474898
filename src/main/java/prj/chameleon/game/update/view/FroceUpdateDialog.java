/*
 * Shows a non-cancelable prompt that forces an app update. Its one button requests the external
 * storage write permission. When the permission callback reports status 0, it starts the apk
 * download, opens a FroceUpdateProcessDialog to track it and hides itself. The layout and button
 * are built in onCreate through initView. The context is cast to Activity for the permission
 * request, so it has to be an Activity.
 */
package prj.chameleon.game.update.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ijunhai.sdk.common.util.ApkInfo;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.game.update.DownLoadManager;
import prj.chameleon.game.update.UpdateAction;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.ResourceUtils;

/**
 * Description: 强制更新提示框
 *
 */

public class FroceUpdateDialog extends Dialog {

    private Button mConfirm;//立即更新
    private String url;
    private Context mActivity;
    /**
     * Created lazily on the first status 0 result and then kept, so a repeated callback reuses the
     * same progress dialog instead of building another.
     */
    private FroceUpdateProcessDialog froceUpdateProcessDialog;//更新进度框
    public FroceUpdateDialog(Context context,String url) {
        super(context);
        // With cancelable false the back key cannot close the dialog, so the confirm button is the
        // only way forward.
        setCancelable(false);//不可消失
        this.mActivity = context;
        this.url = url;
    }

    private void initView() {
        //定义Dialog显示样式
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "jh_agent_base_dialog"));
        //添加view
        setContentView(ResourceUtils.getLayoutId(mActivity, "base_dialog_force_update_tip"));
        //实例化view相应的Button等控件
        mConfirm = findViewById(ResourceUtils.getId(mActivity, "jh_confirm"));
        // Must come after findViewById, because setOnClick dereferences mConfirm.
        setOnClick();
    }

    /**
     * 调用 DownLoadManager 下载apk
     * download apk
     */
    public void downloadApk() {
        List<PermissionParam> permissonArr = new ArrayList<>();
        PermissionParam param = new PermissionParam();
        param.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        param.setDeniedText("访问存储权限：用于打开安装更新包");
        permissonArr.add(param);
        // The result arrives in onAction. Status 1 shows the permission tips through UpdateAction
        // and leaves this dialog open, so the button can be tapped again; other statuses do
        // nothing.
        ChannelInterface.requestPermissions((Activity) mActivity, permissonArr,
                new Action() {
                    @Override
                    public void onAction(int status, List<PermissionParam> grantedPermissions, List<PermissionParam> deniedPermissions) {
                        switch (status)
                        {
                            // The download is started before the progress dialog is built, because
                            // that dialog's constructor reads the stored download id.
                            case 0:
                                //下载apk
                                DownLoadManager.getInstance(mActivity).startDownload(mActivity ,ApkInfo.getApkPackageName(mActivity), url);
                                //实例化更新进度对话框
                                if(froceUpdateProcessDialog == null)
                                    froceUpdateProcessDialog = new FroceUpdateProcessDialog(mActivity);
                                //显示进度对话框
                                froceUpdateProcessDialog.show();
                                //隐藏此对话框
                                dismiss();
                                break;
                            case 1:
                                UpdateAction.getInstance().permissionTips((Activity) mActivity);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化Dialog样式
        initView();
    }

    /**
     * 添加响应事件
     */
    public void setOnClick() {
        //Listener类
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener matches the clicked view by identity, and only mConfirm has it
                // registered.
                if (v == mConfirm) {//立即更新
                    //调用下载apk方法
                    downloadApk();
                }
            }
        };

        //为Dialog控件添加相应事件
        mConfirm.setOnClickListener(listener);
    }


}
