/*
 * Lets the user pick a spreadsheet backup of contacts and import it, either into a named SMS group
 * in the database or back to the screen that opened it. A click opens the document picker, and
 * onDocumentPicked stores the URI and takes read permission. PathResolver then calls
 * onPathResolved, which accepts only xls or xlsx files and starts ExportService with a result
 * receiver. The service's answer reaches onExportResult: with a group name from the launching
 * intent, BulkImportTask writes the members on a background thread; without one, the contacts go
 * into the static pendingContacts list and the activity finishes with RESULT_OK.
 */
package crazy.pradeep.multismssender.imp_contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.sms.BaseSmsActivity;
import app.sms.database.SmsDatabase;
import app.util.AdRequestFactory;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.ProgressHelper;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.backup_restore.export.ExportResultReceiver;
import crazy.pradeep.multismssender.backup_restore.export.ExportService;
import crazy.pradeep.multismssender.backup_restore.export.ImportResultListener;

import app.model.Contact;
import app.model.PhoneNumber;

import pathpicker.PathContract;
import pathpicker.PathResolver;
import pathresult.ResolvedPath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class ImportContactsActivity extends BaseSmsActivity implements ImportResultListener, PathContract.Listener {

    // Contacts handed back to the caller when no group name was given
    private static ArrayList<Contact> pendingContacts;
    /**
     * Single accessor object whose getter and setter forward to the static pendingContacts, so
     * code outside this class reads and replaces the same shared list.
     */
    public static final PendingContactsHolder companion = new PendingContactsHolder();
    public AdView adViewTop;
    public AdView adViewBottom;
    /**
     * Created in onCreate with this activity as its listener; it turns a picked document URI into
     * a ResolvedPath and reports back through onPathResolved.
     */
    private PathResolver fileLoader;
    /**
     * Empty by default and replaced by the "groupName" intent extra whenever extras exist, so it
     * may become null if that extra is absent; its emptiness decides between group import and
     * returning contacts.
     */
    private String groupName = "";
    /**
     * Built on a main-looper Handler, so ExportService results are delivered to onExportResult on
     * the UI thread.
     */
    private ExportResultReceiver exportReceiver;
    private SmsDatabase database;
    /**
     * URI of the most recently picked document; this URI, not the resolved path, is what
     * ExportService receives as its file path.
     */
    private Uri fileUri;
    private TextView groupNameView;

    public static ArrayList<Contact> getPendingContacts() {
        return pendingContacts;
    }

    public static void setPendingContacts(ArrayList<Contact> arrayList) {
        ImportContactsActivity.pendingContacts = arrayList;
    }

    /**
     * True only for a non-null, non-empty name; for example, a launching intent with extras but no
     * "groupName" leaves the field null and this returns false.
     */
    private final boolean hasGroupName() {
        CharSequence name = groupName;
        return name != null && name.length() > 0;
    }

    /**
     * Each banner becomes VISIBLE only when its listener's onAdLoaded fires, so a banner whose ad
     * never loads keeps the visibility it has in the layout.
     */
    private final void setupAds() {
        AdRequest adRequest;
        adRequest = AdRequestFactory.createAdRequest();
        getAdViewBottom().loadAd(adRequest);
        getAdViewBottom().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ImportContactsActivity.this.getAdViewBottom().setVisibility(View.VISIBLE);
            }
        });

        adRequest = AdRequestFactory.createAdRequest();
        getAdViewTop().loadAd(adRequest);
        getAdViewTop().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ImportContactsActivity.this.getAdViewTop().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Click handler for the import text; it only opens the picker, whose result comes back through
     * onDocumentPicked.
     */
    private static final void onImportClick(ImportContactsActivity activity, View view) {
        activity.openDocumentPicker();
    }

    private static final void finishWithIntent(ImportContactsActivity activity, Intent intent) {
        // The intent carries no extras, so the caller reads the contacts
        // from pendingContacts.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private static final void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The throw helper always throws, so the trailing return null is never reached; calling this
     * before onCreate assigns the view fails with the property name.
     */
    public final AdView getAdViewBottom() {
        AdView it = adViewBottom;
        if (it != null) {
            return it;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adViewBottomBackup");
        return null;
    }

    public final AdView getAdViewTop() {
        AdView it = adViewTop;
        if (it != null) {
            return it;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adViewTopBackup");
        return null;
    }

    public final SmsDatabase getDatabase() {
        return database;
    }

    public final void setAdViewBottom(AdView view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        adViewBottom = view;
    }

    public final void setAdViewTop(AdView view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        adViewTop = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setActivityTitle(getString(R.string.title_import), true);
        // Kept in a field so BulkImportTask can reach the database through getDatabase from its
        // background thread.
        SmsDatabase smsDatabase = SmsDatabase.getInstance(this);
        database = smsDatabase;
        View findViewById = findViewById(R.id.adViewTopBackup);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.adViewTopBackup)");
        setAdViewTop((AdView) findViewById);
        findViewById = findViewById(R.id.adViewBottomBackup);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.adViewBottomBackup)");
        setAdViewBottom((AdView) findViewById);
        findViewById = findViewById(R.id.tvGroupName);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tvGroupName)");
        groupNameView = (TextView) findViewById;
        // The receiver and resolver are created before the click listener is attached, so any
        // picked file can already be handled.
        exportReceiver = new ExportResultReceiver(new Handler(Looper.getMainLooper()), this);
        fileLoader = new PathResolver(this, this);
        if (getIntent().getExtras() != null) {
            groupName = getIntent().getStringExtra("groupName");
        }
        // With a group, the label shows the name after a fixed prefix, for example "Group Name:
        // Friends"; otherwise the label is left as the layout defines it.
        if (hasGroupName()) {
            TextView textView = groupNameView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvGroupName");
                textView = null;
            }
            textView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append("Group Name: ");
            sb.append(groupName);
            TextView textView2 = groupNameView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvGroupName");
                textView2 = null;
            }
            textView2.setText(sb.toString());
        }

        findViewById(R.id.tvImportContact).setOnClickListener(view -> onImportClick(this, view));
        setupAds();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared progress indicator so it does not outlive this activity's window.
        ProgressHelper.instance.dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onExportResult(String status, String backupType, ArrayList objects) {
        try {
            showProgress(false);
            // A null or empty list only shows the status in an OK dialog; the activity stays open
            // so the user can pick another file.
            if (objects == null || objects.isEmpty()) {
                DialogHelper.instance.showOkDialog(this, status, (dialog, id) -> dismissDialog(dialog, id));
                return;
            }

            if (hasGroupName()) {
                String group = groupName;
                Intrinsics.checkNotNull(group);
                // The task shows its own progress, writes the members and reports the outcome in a
                // toast, so nothing more happens here.
                new BulkImportTask(objects, group).execute(new Void[0]);
                return;
            }

            try {
                Intent intent = new Intent();
                (pendingContacts = new ArrayList<>()).addAll(objects);
                Handler handler = new Handler(Looper.getMainLooper());
                // pendingContacts is filled before this post, so it is ready when the result is
                // set and the activity finishes 100 ms later on the main looper.
                handler.postDelayed(() -> finishWithIntent(this, intent), 100L);
            } catch (Exception e) {
                AppUtils appUtils = AppUtils.INSTANCE;
                appUtils.recordException(e);
                appUtils.logCrashlyticsMessage("onExport: Size: " + objects.size() + " " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.recordException(e);
            // Records whether a group was set and the list size, or null when there was no list.
            appUtils.logCrashlyticsMessage("onExportResult: isGroup" + hasGroupName() + " = listSize: "
                    + (objects != null ? Integer.valueOf(objects.size()) : null));
        }
    }

    @Override
    public void onPathResolved(ResolvedPath pathOz, Throwable error) {
        Intrinsics.checkNotNullParameter(pathOz, "pathOz");
        if (error != null) {
            Toast.makeText(this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        String filePath = pathOz.getPath();
        // Spaces are encoded before extracting the extension, so a path such as "/storage/My
        // Contacts.xlsx" still yields "xlsx".
        String string = new Regex(" ").replace(filePath, "%20");
        String extension = MimeTypeMap.getFileExtensionFromUrl(string);
        if (extension == null) {
            extension = "";
        }

        String lowerExtension = extension.toLowerCase(Locale.getDefault());
        Intrinsics.checkNotNullExpressionValue(lowerExtension, "this as java.lang.String).toLowerCase(locale)");
        // Compared in lower case with the default locale, so "XLSX" and "xls" pass while "csv" or
        // no extension shows an error toast and stops.
        if (!Intrinsics.areEqual(lowerExtension, "xlsx")) {
            lowerExtension = extension.toLowerCase(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(lowerExtension, "this as java.lang.String).toLowerCase(locale)");
            if (!Intrinsics.areEqual(lowerExtension, "xls")) {
                AppUtils.INSTANCE.showErrorToast(this, "Please choose valid backup file");
                return;
            }
        }

        try {
            // The import request carries the action, the receiver for the callback, the picked URI
            // as a string and the extension in its original case.
            Intent intent = new Intent(this, ExportService.class);
            intent.setAction(ExportService.Companion.getActionImport());
            intent.putExtra(ExportService.Companion.getReceiver(), exportReceiver);
            intent.putExtra(ExportService.Companion.getFilePath(), String.valueOf(fileUri));
            intent.putExtra(ExportService.Companion.getFileExtension(), extension);
            startService(intent);
            // Progress is shown once the service is started; onExportResult hides it when results
            // arrive.
            showProgress(true);
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
            Intrinsics.checkNotNull(msg);
            AppUtils.INSTANCE.showErrorToast(this, msg);
            e.printStackTrace();
        }
    }

    @Override
    public void onDocumentPicked(Intent intent) {
        super.onDocumentPicked(intent);
        if (intent == null) {
            return;
        }
        try {
            Uri uri = intent.getData();
            // A missing URI or one with no path only shows an error toast; nothing is stored or
            // resolved.
            if (uri == null || uri.getPath() == null) {
                AppUtils.INSTANCE.showErrorToast(this, "Error: reading file ");
            } else {
                fileUri = uri;
                // This keeps read access to the
                // document after the picker result. If the grant is not persistable it throws, and
                // the catch below logs it.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The resolver reports its outcome through onPathResolved, where the file type is
                // checked.
                PathResolver resolver = fileLoader;
                Intrinsics.checkNotNull(resolver);
                resolver.resolvePath(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder msg = new StringBuilder("AImportContact: ").append(e.getMessage()).append(" === URI: ").append(fileUri);
            AppUtils.INSTANCE.logCrashlyticsMessage(msg.toString());
        }
    }

    /**
     * Adds each contact to the group on a background thread and reports how many were added.
     * onPreExecute shows progress, doInBackground delegates to importContacts, and onPostExecute
     * delegates to finishImport on the UI thread.
     */
    private final class BulkImportTask extends AsyncTask {

        // Contacts that were not added to the group
        private int failedCount;
        private List<Contact> contacts;
        private String groupName;

        public BulkImportTask(List<Contact> modelList, String groupName) {
            super();
            Intrinsics.checkNotNullParameter(modelList, "modelList");
            Intrinsics.checkNotNullParameter(groupName, "groupName");
            contacts = modelList;
            this.groupName = groupName;
        }

        protected Void importContacts(Void... voids) {
            Intrinsics.checkNotNullParameter(voids, "voids");
            // Every contact needs a non-null phone number and number string; a null one makes
            // checkNotNull throw and ends the loop early.
            for (Contact contact : contacts) {
                SmsDatabase db = ImportContactsActivity.this.getDatabase();
                Intrinsics.checkNotNull(db);
                String smsGroup = groupName;
                String name = contact.getName();
                PhoneNumber phoneNumber = contact.getPhoneNumber();
                Intrinsics.checkNotNull(phoneNumber);
                String numberString = phoneNumber.getNumber();
                Intrinsics.checkNotNull(numberString);
                // Contacts rejected by isNotInGroup are not written and are counted as failed.
                if (db.isNotInGroup(smsGroup, name, numberString)) {
                    SmsDatabase db2 = ImportContactsActivity.this.getDatabase();
                    Intrinsics.checkNotNull(db2);
                    String smsGroup2 = groupName;
                    String name2 = contact.getName();
                    PhoneNumber phoneNumber2 = contact.getPhoneNumber();
                    Intrinsics.checkNotNull(phoneNumber2);
                    db2.insertGroupMember(smsGroup2, name2, phoneNumber2.getNumber());
                    continue;
                }
                failedCount += 1;
            }
            return null;
        }

        protected void finishImport(Void result) {
            super.onPostExecute(result);
            ImportContactsActivity.this.showProgress(false);
            // Worked example: 10 contacts with 3 rejected gives successful 7, formatted into the
            // message with the total 10 and the group name.
            int successful = contacts.size() - failedCount;
            ImportContactsActivity importContactsActivity = ImportContactsActivity.this;
            String msg = importContactsActivity.getString(R.string.bulk_contact_into_group_msg,
                    Integer.valueOf(successful), Integer.valueOf(contacts.size()), groupName);
            Intrinsics.checkNotNullExpressionValue(msg, "getString(R.string.bulk_\u2026odelList.size, groupName)");
            AppUtils.INSTANCE.showSuccessToast(importContactsActivity, msg);
        }

        @Override
        public Object doInBackground(Object[] objs) {
            return importContacts((Void[]) objs);
        }

        @Override
        public void onPostExecute(Object result) {
            finishImport((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImportContactsActivity.this.showProgress(true);
        }
    }

    /**
     * The private constructor leaves companion as the only instance.
     */
    public static final class PendingContactsHolder {
        private PendingContactsHolder() {
        }

        public final ArrayList getPendingContacts() {
            return ImportContactsActivity.getPendingContacts();
        }

        public final void setPendingContacts(ArrayList arrayList) {
            ImportContactsActivity.setPendingContacts(arrayList);
        }
    }
}
