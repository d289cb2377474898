/*
 * Asks the user to install an update package that has already been downloaded. onCreate makes the
 * dialog non-cancelable and calls initView, which loads the layout, sets the prompt text and wires
 * both buttons to one listener. Cancel dismisses the dialog, finishes the Activity and exits the
 * process at once. Confirm requests the external storage write permission; on status 0,
 * DownLoadManager installs the apk and the same shutdown sequence follows. The context is cast to
 * Activity for these steps, so it must be one.
 */
package prj.chameleon.game.update.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.game.update.DownLoadManager;
import prj.chameleon.game.update.UpdateAction;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.ResourceUtils;

/**
 * Description: 安装提示框
 *
 */
public class InstallTipDialog extends Dialog {

    private TextView mInstallTip;
    private Button mCancel;
    private Button mConfirm;
    /**
     * Held as a Context but cast to Activity for finish and for the permission request.
     */
    private Context mActivity;

    public InstallTipDialog(Context context) {
        super(context);
        mActivity = context;
    }

    private void initView() {
        //定义Dialog显示样式
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "jh_agent_base_dialog"));
        //添加view
        setContentView(ResourceUtils.getLayoutId(mActivity, "base_dialog_install_tip"));
        //实例化view相应的Button等控件
        mInstallTip = findViewById(ResourceUtils.getId(mActivity, "jh_install_tip"));
        // All three views must be found before setOnClick runs, because it registers the listener
        // on mCancel and mConfirm.
        mCancel = findViewById(ResourceUtils.getId(mActivity, "jh_cancel"));
        mConfirm = findViewById(ResourceUtils.getId(mActivity, "jh_confirm"));
        //设置安装提示文本
        mInstallTip.setText(String.format("更新包下载已完成，是否安装?"));
        //添加Button相应事件
        setOnClick();

    }

    /**
     * 调用 DownLoadManager 安装已下载的apk
     * install download apk
     */
    public void installApk() {
        List<PermissionParam> permissonArr = new ArrayList<>();
        PermissionParam param = new PermissionParam();
        param.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        param.setDeniedText("访问存储权限：用于打开安装更新包");
        permissonArr.add(param);
        // Status 0 installs, dismisses the dialog and ends the app, status 1 shows the permission
        // tips, and other statuses do nothing.
        ChannelInterface.requestPermissions((Activity) mActivity, permissonArr,
                new Action() {
                    @Override
                    public void onAction(int status, List<PermissionParam> grantedPermissions, List<PermissionParam> deniedPermissions) {
                        switch (status) {
                            // The install starts before dismiss, finish and System.exit(0),
                            // because the exit ends the process and nothing after it runs.
                            case 0:
                                //安装apk
                                DownLoadManager.getInstance(mActivity).installApk(mActivity);
                                //隐藏该对话框
                                dismiss();
                                //结束Activity
                                ((Activity) mActivity).finish();
                                //APP退出
                                System.exit(0);
                                break;
                            case 1:
                                // Shows the permission tips but leaves this dialog open, so
                                // confirm can be tapped again.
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
        //不可通过点击外部关闭
        setCancelable(false);
        //初始化Dialog样式
        initView();
    }

    /**
     * 添加响应事件
     */
    public void setOnClick() {
        //Listener 类
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel skips installation entirely and shuts the app down without waiting on any
                // callback.
                if (v == mCancel) {//取消更新
                    dismiss();
                    //结束Activity
                    ((Activity) mActivity).finish();
                    //APP退出
                    System.exit(0);
                }
                // The app ends only once the permission callback has installed the apk.
                if (v == mConfirm) {//确定更新
                    //调用安装apk方法
                    installApk();
                }
            }
        };

        //为Dialog控件添加相应事件
        mConfirm.setOnClickListener(listener);
        mCancel.setOnClickListener(listener);
    }

}
