/*
 * Backs up group data and restores it from a picked .xls or .xlsx document, both carried out by
 * ExportService, which is started with an action and a result receiver. ExportResultReceiver posts
 * results to the main thread and calls onExportResult, which refreshes the last-backup label,
 * hides progress and, when a file path comes back, offers to save the file to Downloads through a
 * CopyWorker job or to share it. A restore takes three steps: restoreData opens the picker,
 * onDocumentPicked keeps the URI and hands it to filePicker, and onPathResolved checks the
 * extension before starting the service. Both actions require the app to be the default SMS app,
 * and the receiver is kept across configuration changes.
 */
package crazy.pradeep.multismssender.backup_restore;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.backup_restore.export.ExportResultListener;
import crazy.pradeep.multismssender.backup_restore.export.ExportResultReceiver;
import crazy.pradeep.multismssender.backup_restore.export.ExportService;
import crazy.pradeep.multismssender.work.CopyWorker;

import dialog2.BackupDialog;


import pathpicker.PathContract;
import pathpicker.PathResolver;
import pathresult.ResolvedPath;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import app.sms.BaseSmsActivity;

import app.util.AdRequestFactory;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PrefsHelper;
import app.util.ProgressHelper;

public final class BackupRestoreActivity extends BaseSmsActivity implements ExportResultListener, PathContract.Listener {
    /**
     * Kept across configuration changes; its listener is this activity while it lives and null
     * after onDestroy.
     */
    private ExportResultReceiver exportReceiver;
    private TextView lastBackupDateView;
    private AdView topAdView;
    private AdView bottomAdView;
    /**
     * Built in onCreate with this activity as the listener for resolved paths.
     */
    private PathResolver filePicker;
    /**
     * The URI of the last picked document; the restore request sends this, not the resolved path.
     */
    private Uri selectedUri;

    /**
     * Runs when the yes/no dialog is confirmed, and the dialog and button index go unused.
     * Progress is shown before the service starts and is hidden again in onExportResult.
     */
    private static final void startBackup(BackupRestoreActivity activity, DialogInterface dialogInterface, int i) {
        activity.showProgress(true);
        Intent intent = new Intent(activity, ExportService.class);
        intent.setAction(ExportService.Companion.getActionBackup());
        intent.putExtra(ExportService.Companion.getReceiver(), activity.exportReceiver);
        activity.startService(intent);
    }

    /**
     * Copies the backup file at filePath in the background with a one-time CopyWorker job. A
     * progress dialog stays up until the job ends, and a toast then reports the outcome.
     */
    private final void enqueueCopyWork(String filePath) {
        ProgressHelper progressHelper = ProgressHelper.instance;
        BackupRestoreActivity backupRestoreActivity = this;
        String string = getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.app_name)");
        progressHelper.showProgress(backupRestoreActivity, string, "Saving...");
        WorkManager workManager = WorkManager.getInstance(backupRestoreActivity);
        Intrinsics.checkNotNullExpressionValue(workManager, "getInstance(this)");
        // The path reaches the worker through its input data, under CopyWorker's file-path key.
        Data inputData = new Data.Builder().putString(CopyWorker.Companion.getKeyFilePath(), filePath).build();
        Intrinsics.checkNotNullExpressionValue(inputData, "Builder()\n            .p\u2026ath)\n            .build()");
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CopyWorker.class).setInputData(inputData).build();
        Intrinsics.checkNotNullExpressionValue(oneTimeWorkRequest, "Builder(CopyWorker::clas\u2026ata)\n            .build()");
        workManager.enqueue(oneTimeWorkRequest);
        // Status is followed by the request's id, so only this copy's updates reach the observer.
        LiveData workInfoByIdLiveData = workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest.getId());
        Function1<WorkInfo, Unit> onWorkInfo = workInfo -> {
            // Enqueued and running updates come first: the dialog stays until the copy has ended.
            if (workInfo.getState().isFinished()) {
                ProgressHelper.instance.dismissProgress();
                // SUCCEEDED shows the saved toast; FAILED and CANCELLED, the other finished
                // states, show the error toast.
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    Toast.makeText(this, "File saved to Downloads.", Toast.LENGTH_LONG).show();
                } else {
                    AppUtils.INSTANCE.showErrorToast(this, "Error: saving file ");
                }
            }
            return Unit.INSTANCE;
        };
        // The observer is bound to this activity's lifecycle, so LiveData delivers updates only
        // while the activity is started and drops the observer when it is destroyed.
        workInfoByIdLiveData.observe(backupRestoreActivity, o -> observeWorkResult(onWorkInfo, o));
    }

    /**
     * An adapter that passes each LiveData value on to the Kotlin function.
     */
    private static final void observeWorkResult(Function1 function, Object obj) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(obj);
    }

    /**
     * Both ad views get a request and a listener that shows that view once its own ad has loaded.
     */
    private final void loadAds() {
        AdView adView2 = bottomAdView;
        Intrinsics.checkNotNull(adView2);
        adView2.loadAd(AdRequestFactory.createAdRequest());
        AdView adView3 = bottomAdView;
        Intrinsics.checkNotNull(adView3);
        adView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                View view = BackupRestoreActivity.this.getBottomAdView();
                Intrinsics.checkNotNull(view);
                view.setVisibility(View.VISIBLE);
            }
        });
        AdView adView4 = topAdView;
        Intrinsics.checkNotNull(adView4);
        adView4.loadAd(AdRequestFactory.createAdRequest());
        AdView adView5 = topAdView;
        Intrinsics.checkNotNull(adView5);
        adView5.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                View view = BackupRestoreActivity.this.getTopAdView();
                Intrinsics.checkNotNull(view);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The OK handler for the plain result dialog; it only closes the dialog.
     */
    private static final void dismissDialog(DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNull(dialogInterface);
        dialogInterface.dismiss();
    }

    @Override
    public void onDocumentPicked(Intent intent) {
        super.onDocumentPicked(intent);
        if (intent != null) {
            Uri data = intent.getData();
            if (!(data == null || data.getPath() == null)) {
                selectedUri = data;
                // The read grant is made persistable so the service can still open the URI
                // later. The URI is kept in selectedUri for the restore request.
                getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intrinsics.checkNotNull(filePicker);
                filePicker.resolvePath(data);
                return;
            }
            AppUtils.INSTANCE.showErrorToast(this, "Error: reading file ");
        }
    }

    public final AdView getBottomAdView() {
        return bottomAdView;
    }

    public final AdView getTopAdView() {
        return topAdView;
    }

    /**
     * Takes a View so it can act as a click handler. If the app is not the default SMS app, an
     * error toast replaces the confirmation dialog.
     */
    public final void backupData(View view) {
        AppUtils appUtils = AppUtils.INSTANCE;
        BackupRestoreActivity backupRestoreActivity = this;
        if (appUtils.isDefaultSmsApp(backupRestoreActivity)) {
            DialogHelper.instance.showYesNoDialog(backupRestoreActivity, "You are about to backup your group data?", (dialogInterface, i) -> startBackup(backupRestoreActivity, dialogInterface, i));
        } else {
            appUtils.showErrorToast(backupRestoreActivity, getString(R.string.set_default_sms_app_dialog_message));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_backup_retsore);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setActivityTitle(getString(R.string.backup), true);
        topAdView = (AdView) findViewById(R.id.adViewTopBackup);
        bottomAdView = (AdView) findViewById(R.id.adViewBottomBackup);
        // Results are posted to the main looper so onExportResult can update views directly. The
        // receiver kept over a rotation is handed on, so a backup or restore still running reports here.
        Object keptReceiver = getLastCustomNonConfigurationInstance();
        exportReceiver = keptReceiver != null ? (ExportResultReceiver) keptReceiver : new ExportResultReceiver(new Handler(Looper.getMainLooper()), this);
        exportReceiver.setListener(this);
        lastBackupDateView = (TextView) findViewById(R.id.tvLastBackupDate);
        // This activity serves as both the context and the listener of the resolver.
        filePicker = new PathResolver(this, this);
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // A result that comes after this screen has gone is dropped rather than shown on it.
        exportReceiver.setListener(null);
        exportReceiver = null;
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return exportReceiver;
    }

    /**
     * With no file path, only an OK dialog is shown.
     */
    @Override
    public void onExportResult(String message, String filePath) {
        TextView textView = lastBackupDateView;
        Intrinsics.checkNotNull(textView);
        textView.setText(getString(R.string.last_backup, PrefsHelper.INSTANCE.getLastBackupDate(this)));
        showProgress(false);
        if (filePath == null) {
            DialogHelper.instance.showOkDialog(this, message, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
        } else {
            // For a file result, the dialog's choice decides: saving to the device queues the copy
            // job, and the other choice shares the file.
            BackupDialog.OnBackupActionListener listener = new BackupDialog.OnBackupActionListener() {
                @Override
                public void onAction(boolean saveToDevice) {
                    if (saveToDevice) {
                        enqueueCopyWork(filePath);
                    } else {
                        AppUtils.INSTANCE.shareFile(BackupRestoreActivity.this, filePath);
                    }
                }
            };
            // message must be non-null on this branch; a null message throws here.
            Intrinsics.checkNotNull(message);
            new BackupDialog(this, listener, message).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView textView = lastBackupDateView;
        Intrinsics.checkNotNull(textView);
        textView.setText(getString(R.string.last_backup, PrefsHelper.INSTANCE.getLastBackupDate(this)));
    }

    /**
     * Opens the document picker only for the default SMS app; the picked file comes back through
     * onDocumentPicked.
     */
    public final void restoreData(View view) {
        AppUtils appUtils = AppUtils.INSTANCE;
        BackupRestoreActivity backupRestoreActivity = this;
        if (appUtils.isDefaultSmsApp(backupRestoreActivity)) {
            openDocumentPicker();
        } else {
            appUtils.showErrorToast(backupRestoreActivity, getString(R.string.set_default_sms_app_dialog_message));
        }
    }

    @Override
    public void onPathResolved(ResolvedPath resolvedPath, Throwable error) {
        Intrinsics.checkNotNullParameter(resolvedPath, "pathOz");
        // The resolver's error comes first: it is logged and toasted, and the restore stops.
        if (error != null) {
            Log.e("TAG", "onRequestHandlePathOz: " + error.getMessage());
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = resolvedPath.getPath();
        // Spaces become %20 before the extension is taken, because getFileExtensionFromUrl returns
        // an empty string for a file name containing a space; "/Download/My backup.xlsx" thus
        // gives "xlsx".
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(new Regex(" ").replace(path, "%20"));
        if (fileExtensionFromUrl == null) {
            fileExtensionFromUrl = "";
        }
        Locale defaultLocale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(defaultLocale, "getDefault()");
        String lowerCase = fileExtensionFromUrl.toLowerCase(defaultLocale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        // The comparison ignores case, so "XLS" and "xlsx" both pass; any other extension, an
        // empty one included, ends with a toast.
        if (!Intrinsics.areEqual(lowerCase, "xlsx")) {
            Locale defaultLocale2 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(defaultLocale2, "getDefault()");
            String lowerCase2 = fileExtensionFromUrl.toLowerCase(defaultLocale2);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(locale)");
            if (!Intrinsics.areEqual(lowerCase2, "xls")) {
                AppUtils.INSTANCE.showErrorToast(this, "Please choose valid backup file ");
                return;
            }
        }
        try {
            Intent intent = new Intent(this, ExportService.class);
            intent.setAction(ExportService.Companion.getActionRestore());
            intent.putExtra(ExportService.Companion.getReceiver(), exportReceiver);
            // The service gets the picked URI as a string and the extension in its original case.
            intent.putExtra(ExportService.Companion.getFilePath(), String.valueOf(selectedUri));
            intent.putExtra(ExportService.Companion.getFileExtension(), fileExtensionFromUrl);
            startService(intent);
            // Progress is shown only after startService returns, so a failure in this block leaves
            // none showing.
            showProgress(true);
        } catch (Exception e) {
            AppUtils appUtils = AppUtils.INSTANCE;
            BackupRestoreActivity backupRestoreActivity = this;
            String localizedMessage = e.getLocalizedMessage();
            Intrinsics.checkNotNull(localizedMessage);
            appUtils.showErrorToast(backupRestoreActivity, localizedMessage);
            e.printStackTrace();
            appUtils.recordException(e);
        }
    }
}
