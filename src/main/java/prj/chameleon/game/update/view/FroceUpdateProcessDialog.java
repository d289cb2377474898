/*
 * Shows a non-cancelable progress view for the forced update download. When onCreate runs,
 * initView builds the layout and initProcess starts a background thread. That thread polls
 * DownLoadManager every 500 ms, using the download id read from SharedPreferences in the
 * constructor. Each result is posted to myHandler, which updates the progress bar on the thread
 * that built the dialog. A value of 100 dismisses the dialog, finishes the Activity and exits the
 * process; a negative value ends the polling and shows an alert whose only button exits.
 */
package prj.chameleon.game.update.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijunhai.sdk.common.util.FileUtil;

import prj.chameleon.game.update.DownLoadManager;
import prj.chameleon.util.ResourceUtils;

/**
 * Description: 强制更新下载中对话框
 *
 */
public class FroceUpdateProcessDialog extends Dialog {
    // 更新进度
    private ProgressBar mDownloadProgress;
    private TextView mPackageSize;
    // 下载 id
    private long mDownloadId;
    private Context mActivity;
    private static final int DOWNLOADING = 1;
    /**
     * Evaluates to 2, so the two message codes handled by myHandler stay distinct.
     */
    private static final int DOWNLOAD_INTERRUPT = DOWNLOADING + 1;

    public FroceUpdateProcessDialog(Context context) {
        super(context);
        mActivity = context;

        // The id is read only once, here, so the download must already be started and its id
        // stored when this dialog is constructed.
        mDownloadId = FileUtil.getLongFromSharedPreferences(mActivity,DownLoadManager.DOWNLOAD_ID,DownLoadManager.SP_DOWNLOAD_FILE);
    }

    private void initView() {
        //设置Dialog样式
        getContext().setTheme(ResourceUtils.getStyleId(mActivity, "jh_agent_base_dialog"));
        //添加View
        setContentView(ResourceUtils.getLayoutId(mActivity, "base_dialog_force_update_process"));
        //实例化view中的控件
        mDownloadProgress = findViewById(ResourceUtils.getId(mActivity, "jh_download_process"));
        mPackageSize = findViewById(ResourceUtils.getId(mActivity, "jh_package_size"));
        //初始化进度条
        initProcess();
    }

    /**
     * 初始化进度条
     */
    public void initProcess() {
        mPackageSize.setText(String.format("正在为您更新游戏"));
        new Thread() {
            public void run() {
                // The loop ends only on a negative progress value; reaching 100 is handled by
                // myHandler, which exits the process.
                while (true) {
                    int process = DownLoadManager.getInstance(mActivity).queryDownloadProcess(mDownloadId);
                    Message msg = myHandler.obtainMessage();
                    // A negative progress value is treated as an interrupted download: one
                    // DOWNLOAD_INTERRUPT message is sent and the thread returns.
                    if (process < 0) {
                        //下载中断
                        msg.what = DOWNLOAD_INTERRUPT;
                        myHandler.sendMessage(msg);
                        return;
                    }
                    //正常下载,返回下载进度
                    msg.obj = DownLoadManager.getInstance(mActivity).queryDownloadProcess(mDownloadId);
                    msg.what = DOWNLOADING;
                    myHandler.sendMessage(msg);
                    try {
                        // Pauses half a second between polls, so a ten-second download yields
                        // about 20 progress messages.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, which catching InterruptedException clears.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    super.run();
                }
            }
        }.start();
    }

    /**
     * Built during field initialization, so the no-argument Handler binds to the looper of the
     * thread that constructs the dialog. The views are touched only here, not from the polling
     * thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // msg.obj holds the boxed int from the poll. For example, 42 sets the bar to
                    // 42, and exactly 100 starts the shutdown.
                    int process = (Integer) msg.obj;
                    mDownloadProgress.setProgress(process);
                    //下载完成
                    if (process == 100) {
                        //隐藏进度框
                        dismiss();
                        //结束当前Activity
                        ((Activity) mActivity).finish();
                        //退出应用
                        System.exit(0);
                    }
                    break;
                case DOWNLOAD_INTERRUPT:
                    //强制关闭下载更新
                    new AlertDialog.Builder(mActivity)
                            .setMessage("您已强制关闭强更下载")
                            .setPositiveButton("退出游戏",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }).setCancelable(false).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //进度条框不响应事件
        setCancelable(false);
        //初始化View
        initView();
    }

}
