/*
 * Offers an optional update that downloads in the background. onCreate makes the dialog
 * non-cancelable, and initView wires three controls to one listener. Update requests the storage
 * permission and, on status 0, starts the download and dismisses the dialog. Later only dismisses
 * it. The no-notice text saves a showSoftUpdateView flag to the agent_file preferences and then
 * dismisses. After any of these clicks the listener calls the caller's OnUpdateGameListener with
 * code 10, so the caller resumes before the permission result or the download outcome is known.
 */
package prj.chameleon.game.update.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ijunhai.sdk.common.util.ApkInfo;
import com.ijunhai.sdk.common.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.game.GameUpdatesUtil;
import prj.chameleon.game.update.DownLoadManager;
import prj.chameleon.game.update.UpdateAction;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.ResourceUtils;

/**
 * Description: 软更新提示框
 *
 */

public class SoftUpdateDialog extends Dialog {

    private Button mConfirm;//立即更新
    private Button mNextTime;//下次再说
    private TextView mTvNoNotice;//不再提示
    private TextView mTvUpdateTips;
    private String url;
    private Context mActivity;
    /**
     * Supplied by the caller and invoked after every click. It is dereferenced without a null
     * check, so it must not be null.
     */
    private GameUpdatesUtil.OnUpdateGameListener updateCallback;

    public SoftUpdateDialog(Context context, String url, GameUpdatesUtil.OnUpdateGameListener updateCallback) {
        super(context);

        this.mActivity = context;
        this.url = url;
        this.updateCallback = updateCallback;
    }

    private void initView() {
        //设置Dialog样式
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "jh_agent_base_dialog"));
        //添加View
        setContentView(ResourceUtils.getLayoutId(mActivity, "base_dialog_soft_update_tip"));
        //实例化view中的控件
        mTvUpdateTips = findViewById(ResourceUtils.getId(mActivity, "tv_update_tips"));
        // These views must be found before setOnClick, which registers the listener on mConfirm,
        // mNextTime and mTvNoNotice.
        mConfirm = findViewById(ResourceUtils.getId(mActivity, "btn_update"));
        mNextTime = findViewById(ResourceUtils.getId(mActivity, "btn_next_time"));
        mTvNoNotice = findViewById(ResourceUtils.getId(mActivity, "tv_no_notice"));
        //设置更新提示文本
        mTvUpdateTips.setText(String.format("检测到游戏有更新，\n是否开启后台更新？\n下载完成后下次进入游戏安装."));
        setOnClick();
    }

    /**
     * download apk
     */
    public void downloadApk() {
        List<PermissionParam> permissonArr = new ArrayList<>();
        PermissionParam param = new PermissionParam();
        param.setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        param.setDeniedText("访问存储权限：用于打开安装更新包");
        permissonArr.add(param);
        // On status 0 this dialog only starts the download and dismisses itself; unlike the forced
        // flow, no progress dialog is shown.
        ChannelInterface.requestPermissions((Activity) mActivity, permissonArr,
                new Action() {
                    @Override
                    public void onAction(int status, List<PermissionParam> grantedPermissions, List<PermissionParam> deniedPermissions) {
                        switch (status) {
                            case 0:
                                //下载apk
                    DownLoadManager.getInstance(mActivity).startDownload(mActivity, ApkInfo.getApkPackageName(mActivity), url);
                                //隐藏对话框
                                dismiss();
                                break;
                            case 1:
                                // Status 1 shows the tips and keeps this dialog open, even though
                                // the update callback has already fired from the click.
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
        //不可点击外部消失
        setCancelable(false);
        //初始化dialog设置
        initView();
    }

    /**
     * 添加(Button)响应事件
     */
    public void setOnClick() {
        //Listener类
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == mConfirm) {//立即更新
                    //下载apk
                    downloadApk();
                }
                if (v == mNextTime) {//下次再说
                    //隐藏 更新提示框
                    dismiss();
                }
                // Saves true under showSoftUpdateView in agent_file; this class never reads the
                // flag back.
                if (v == mTvNoNotice) {//不再提示
                    //文件存储,不显示更新提示框
                    FileUtil.saveToSharedPreferences(mActivity, "showSoftUpdateView", true, "agent_file");
                    //隐藏 更新提示框
                    dismiss();
                }
                //调用更新回调
                updateCallback.onFinished(10, null);
            }
        };

        //为Dialog控件添加相应事件
        mConfirm.setOnClickListener(listener);
        mNextTime.setOnClickListener(listener);
        mTvNoNotice.setOnClickListener(listener);
    }

}
