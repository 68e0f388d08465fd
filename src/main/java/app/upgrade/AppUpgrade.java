/*
 * Sets up Bugly's upgrade feature for the app and lets callers ask for a manual upgrade check.
 * init sets the channel, registers a download listener that warns once per download when storage
 * write permission is missing, then a dialog listener that makes the feature text scroll and be
 * selectable, and starts Bugly last, so both listeners are set before the SDK starts.
 */
package app.upgrade;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.velrinor.xposed.apptranslator.R;

public class AppUpgrade {
    /**
     * 初始化
     *
     * @param appContext 应用上下文
     * @param appId Android端使用的AppId
     * @param channel Bugly设定的渠道说明
     * @param debug 是否开启debug模式
     * */
    public static void init(final Context appContext, String appId, String channel, boolean debug) {
        Bugly.setAppChannel(appContext, channel);

        Beta.registerDownloadListener(new DownloadListener() {
            // Shared across downloads: set after the first warning, reset on completion or
            // failure, so each new download can warn once again.
            boolean promptShown = false;

            @Override
            public void onReceive(DownloadTask downloadTask) {
                // Checks whether this process (own pid and uid) holds WRITE_EXTERNAL_STORAGE;
                // without the flag, every onReceive call while it is missing would show another
                // toast.
                if (!promptShown && appContext.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    promptShown = true;
                    Toast.makeText(appContext, appContext.getResources().getString(R.string.bugly_download_apk_authorized_prompt), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                promptShown = false;
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int code, String extMsg) {
                promptShown = false;
            }
        });

        // 获取更新详情信息的Textview，使其能够滚动以及点击
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                try {
                    // The view is looked up by its tag; if it is missing or not a TextView, the
                    // exception is printed and the dialog stays as it is.
                    TextView updateFeature = (TextView) view.findViewWithTag("beta_upgrade_feature");
                    updateFeature.setMovementMethod(ScrollingMovementMethod.getInstance());
                    updateFeature.setTextIsSelectable(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

            }
        };
        // Uses the application context derived from appContext, not appContext itself.
        Bugly.init(appContext.getApplicationContext(), appId, debug);
    }

    /**
     * 手动检查更新
     * */
    public static void check(){
        // The dialog this check may show goes through the lifecycle listener set in init.
        Beta.checkUpgrade();
    }
}
