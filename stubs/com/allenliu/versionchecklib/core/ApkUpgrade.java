/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.allenliu.versionchecklib.core.http.VersionHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The upgrade dialog (title, content, an upgrade and a later/quit button) and what the upgrade
 * button does: download the APK over okhttp3 into the app's external files dir (cache dir if
 * there is none), showing progress, then open the installer on it.
 */
public final class ApkUpgrade {

    private static final String EXTRA_URL = "versionchecklib.url";
    private static final String EXTRA_TITLE = "versionchecklib.title";
    private static final String EXTRA_CONTENT = "versionchecklib.content";
    private static final String EXTRA_FORCE_REDOWNLOAD = "versionchecklib.forceRedownload";
    private static final String EXTRA_DOWNLOADING_DIALOG = "versionchecklib.downloadingDialog";
    private static final String EXTRA_NOTIFICATION = "versionchecklib.notification";
    private static final String CHANNEL_ID = "versionchecklib.download";
    private static final int NOTIFICATION_ID = 0x7e51;

    /** The force-decline action of the dialog launch() opened last. */
    private static Runnable pendingForceDecline;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String downloadUrl;
    private final String title;
    private final String content;
    private final boolean forceRedownload;
    private final boolean showDownloadingDialog;
    private final boolean showNotification;
    private final Runnable onForceDecline;

    /**
     * onForceDecline: null for an optional update; otherwise the update is forced, the dialog
     * can't be dismissed, and declining runs it.
     */
    public ApkUpgrade(String downloadUrl, String title, String content, boolean forceRedownload,
                      boolean showDownloadingDialog, boolean showNotification, Runnable onForceDecline) {
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.content = content;
        this.forceRedownload = forceRedownload;
        this.showDownloadingDialog = showDownloadingDialog;
        this.showNotification = showNotification;
        this.onForceDecline = onForceDecline;
    }

    /** Opens the given VersionDialogActivity (sub)class, which shows this dialog. */
    public void launch(Context context, Class<? extends VersionDialogActivity> activityClass) {
        pendingForceDecline = onForceDecline;
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_URL, downloadUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_FORCE_REDOWNLOAD, forceRedownload);
        intent.putExtra(EXTRA_DOWNLOADING_DIALOG, showDownloadingDialog);
        intent.putExtra(EXTRA_NOTIFICATION, showNotification);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static ApkUpgrade fromIntent(Intent intent) {
        Runnable decline = pendingForceDecline;
        pendingForceDecline = null;
        return new ApkUpgrade(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_CONTENT), intent.getBooleanExtra(EXTRA_FORCE_REDOWNLOAD, false),
                intent.getBooleanExtra(EXTRA_DOWNLOADING_DIALOG, true),
                intent.getBooleanExtra(EXTRA_NOTIFICATION, false), decline);
    }

    /** Shows the dialog on host; finishHost closes host once the dialog's work is over. */
    public void show(final Activity host, final boolean finishHost) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(onForceDecline == null)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(host, finishHost);
                    }
                })
                .setNegativeButton(onForceDecline == null ? "以后再说" : "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        declined(host, finishHost);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        declined(host, finishHost);
                    }
                });
        builder.show();
    }

    private void declined(Activity host, boolean finishHost) {
        if (onForceDecline != null) {
            onForceDecline.run();
        }
        if (finishHost) {
            host.finish();
        }
    }

    private void download(final Activity host, final boolean finishHost) {
        final Context app = host.getApplicationContext();
        HttpUrl url = downloadUrl == null ? null : HttpUrl.parse(downloadUrl);
        if (url == null) {
            Toast.makeText(app, "下载地址无效", Toast.LENGTH_SHORT).show();
            if (finishHost) {
                host.finish();
            }
            return;
        }
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = app.getCacheDir();
        }
        dir.mkdirs();
        final File apk = new File(dir, fileName(url));
        if (!forceRedownload && apk.isFile() && apk.length() > 0) {
            if (finishHost) {
                host.finish();
            }
            install(app, apk);
            return;
        }

        final ProgressDialog progressDialog;
        if (showDownloadingDialog) {
            progressDialog = new ProgressDialog(host);
            progressDialog.setTitle("正在下载");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = null;
            if (finishHost) {
                host.finish();
            }
        }
        final NotificationManager notifications = showNotification
                ? (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        showProgress(app, notifications, progressDialog, 0);

        VersionHttp.CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File tmp = new File(apk.getPath() + ".part");
                boolean ok = false;
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        long total = body.contentLength();
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(tmp);
                        try {
                            byte[] buffer = new byte[16 * 1024];
                            long done = 0;
                            int lastPercent = 0;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgress(app, notifications, progressDialog, percent);
                                        }
                                    });
                                }
                            }
                        } finally {
                            out.close();
                        }
                        apk.delete();
                        ok = tmp.renameTo(apk);
                    }
                } catch (IOException e) {
                    ok = false;
                } finally {
                    response.close();
                }
                if (!ok) {
                    tmp.delete();
                }
                finished(ok ? apk : null);
            }

            private void finished(final File result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing() && !host.isFinishing()) {
                            progressDialog.dismiss();
                        }
                        if (notifications != null) {
                            notifications.cancel(NOTIFICATION_ID);
                        }
                        if (finishHost && !host.isFinishing()) {
                            host.finish();
                        }
                        if (result == null) {
                            Toast.makeText(app, "下载失败", Toast.LENGTH_SHORT).show();
                        } else {
                            install(app, result);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showProgress(Context app, NotificationManager notifications, ProgressDialog dialog, int percent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(percent);
        }
        if (notifications == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title == null ? "正在下载" : title)
                .setContentText("正在下载 " + percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true);
        notifications.notify(NOTIFICATION_ID, builder.build());
    }

    private static String fileName(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (last.isEmpty()) {
            return "update.apk";
        }
        return last.endsWith(".apk") ? last : last + ".apk";
    }

    /** Opens the package installer; from Android 7 through the app's declared FileProvider. */
    private static void install(Context app, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            String authority = fileProviderAuthority(app);
            if (authority == null) {
                Toast.makeText(app, "安装包已下载到 " + apk.getPath(), Toast.LENGTH_LONG).show();
                return;
            }
            uri = FileProvider.getUriForFile(app, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            app.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(app, "安装包已下载到 " + apk.getPath(), Toast.LENGTH_LONG).show();
        }
    }

    private static String fileProviderAuthority(Context app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (provider.name != null && provider.name.endsWith("FileProvider")) {
                        return provider.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
