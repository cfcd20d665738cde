/*
 * Lists saved message templates in one of two modes, chosen by the "from" extra. With "select", a
 * tap sends the template's name back to the calling activity as the "message" result and closes;
 * otherwise a tap offers Edit and Delete. Templates are read and changed through a TemplateDao
 * over SmsDatabase, and each change ends in loadTemplates, which rebuilds the adapter from a fresh
 * read and toggles the empty hint. The bottom ad view sits in a public field reached through
 * getBottomAdView and setBottomAdView, so it must be set before setupAds uses it.
 */
package crazy.pradeep.multismssender.templates;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import crazy.pradeep.multismssender.R;

import com.google.android.gms.ads.AdListener;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import app.sms.BaseSmsActivity;

import app.sms.database.SmsDatabase;

import dialog2.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

import app.template.TemplateDao;
import app.template.TemplateModel;

import w8.TemplateAdapter;

import x8.TemplateEditDialog;

import app.util.AdRequestFactory;

import kotlin.text.StringsKt;

import dialog.ActionDialog;

import static java.util.Objects.requireNonNull;

public final class TemplateListActivity extends BaseSmsActivity {
    private RecyclerView mRecyclerView;
    private TextView tvEmptyTemp;
    public AdView adViewBottomSignature;
    private TemplateDao templateStore;
    /**
     * Defaults to empty, so without extras the activity runs in plain list mode.
     * Intrinsics.areEqual also copes with a null from getStringExtra when extras exist but lack
     * "from".
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_templates);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getIntent().getExtras() != null) {
            source = getIntent().getStringExtra("from");
        }
        setActivityTitle(Intrinsics.areEqual(source, "select") ? "Choose Template" : "Templates", true);
        // Must come before initViews, which loads templates through it.
        templateStore = new TemplateDao(new SmsDatabase(this));
        initViews();
    }

    @Override
    public boolean isDefaultSmsCheckEnabled() {
        return false;
    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.rvTemplates);
        tvEmptyTemp = findViewById(R.id.tvEmptyTemp);
        // Set before setupAds, because setupAds reads the field through the getter.
        setBottomAdView(findViewById(R.id.adViewBottomSignature));
        setupAds();
        loadTemplates();
        findViewById(R.id.fabAddTemplates).setOnClickListener(v -> new ActionDialog(TemplateListActivity.this, view -> editTemplate(null)).show(v));
    }

    private void setupAds() {
        getBottomAdView().loadAd(AdRequestFactory.createAdRequest());
        getBottomAdView().setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is shown only after an ad has loaded.
                getBottomAdView().setVisibility(View.VISIBLE);
            }
        });
    }

    private void onTemplateClicked(TemplateModel template) {
        if (Intrinsics.areEqual(source, "select")) {
            // Opened for picking: hand the chosen text back to the caller
            Intent intent = new Intent();
            intent.putExtra("message", template.getName());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            List<String> options = CollectionsKt.listOf(new String[]{"Edit", "Delete"});
            DialogUtils.showSelectableListDialog(getSupportFragmentManager(),
                    options,
                    text -> {
                        if (!(text instanceof String)) return;
                        String option = (String) text;
                        if (StringsKt.equals(option, "Edit", true)) {
                            editTemplate(template);
                        } else if (StringsKt.equals(option, "delete", true)) {
                            templateStore.deleteTemplate(template);
                            loadTemplates();
                        }
                    }
            );
        }
    }

    private void editTemplate(TemplateModel template) {
        // loadTemplates is passed as the callback so the list is read again when the dialog calls
        // it. A null template means no existing one.
        new TemplateEditDialog(this, templateStore, template, this::loadTemplates).show();
    }

    private void loadTemplates() {
        ArrayList<TemplateModel> templates = templateStore.getAllTemplates();
        // requireNonNull makes a null item from the adapter fail here with a NullPointerException,
        // before onTemplateClicked dereferences it.
        TemplateAdapter adapter = new TemplateAdapter(templates, (template, position) -> onTemplateClicked(requireNonNull(template)));
        mRecyclerView.setAdapter(adapter);
        // Reloads reuse the list, so its divider is added only once.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        }
        tvEmptyTemp.setVisibility(templates.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public AdView getBottomAdView() {
        return adViewBottomSignature;
    }

    public void setBottomAdView(AdView adViewBottomSignature) {
        this.adViewBottomSignature = adViewBottomSignature;
    }
}
