/*
 * Shows the stored signatures in a list and lets the user add, edit, delete or pick one, with a
 * switch that stores whether signatures are turned on. Each change goes through the
 * SignatureLoader built on SmsDatabase in onCreate, and then updateList rebuilds the adapter from
 * a fresh read and decides which sections show. The list and its title follow the saved
 * preference, not the switch view, so the switch listener saves the preference before it calls
 * updateVisibility. The loader must exist before initViews runs, because initViews reads the
 * signatures from it.
 */
package crazy.pradeep.multismssender.signature;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import crazy.pradeep.multismssender.R;

import com.google.android.gms.ads.AdListener;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import app.sms.BaseSmsActivity;

import app.sms.database.SmsDatabase;

import dialog2.DialogUtils;

import app.signature.SignatureInfo;
import app.signature.SignatureLoader;

import t8.SignatureAdapter;

import u8.SignatureEditDialog;

import app.util.AdRequestFactory;
import app.util.PrefsHelper;
import app.util.UiUtils;

import kotlin.text.StringsKt;

import dialog.ActionDialog;

import static java.util.Objects.requireNonNull;

public final class SignaturesActivity extends BaseSmsActivity implements SignatureAdapter.OnItemActionListener {

    private SwitchMaterial switchEnable;
    private RecyclerView mRecyclerView;
    private TextView tvEmptySig;
    private TextView titleChooseSignature;
    private LinearLayout lySignEnable;
    private SignatureLoader signatureStore;
    private AdView adViewBottomSignature;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_signatures);
        setSupportActionBar(findViewById(R.id.toolbar));
        setActivityTitle("Signature", true);
        // Created before initViews and updateList, since both read signatures through it.
        signatureStore = new SignatureLoader(new SmsDatabase(this));
        initViews();
        // -1 means no scrolling, because only an index of 0 or more scrolls the list.
        updateList(-1);
    }

    @Override
    public boolean isDefaultSmsCheckEnabled() {
        return false;
    }

    private void initViews() {
        lySignEnable = findViewById(R.id.lySignEnable);
        mRecyclerView = findViewById(R.id.rvSign);
        tvEmptySig = findViewById(R.id.tvEmptySig);
        titleChooseSignature = findViewById(R.id.titleChooseSignature);
        switchEnable = findViewById(R.id.switch_add_signature);
        adViewBottomSignature = findViewById(R.id.adViewBottomSignature);

        ArrayList<SignatureInfo> signatures = signatureStore.getSignatures();
        // The switch starts on only when the saved flag is set and at least one signature exists,
        // so with an empty list it starts off even if the flag is stored as true. It is set before
        // the listener is attached, so this starting value is not written back to preferences.
        switchEnable.setChecked(PrefsHelper.INSTANCE.isSignEnabled(SignaturesActivity.this) && signatures.size() > 0);
        switchEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The preference is saved first because updateVisibility reads the preference, not the
            // switch.
            PrefsHelper.INSTANCE.setSignEnable(SignaturesActivity.this, isChecked);
            updateVisibility();
        });
        // The add button opens an ActionDialog anchored at the button, and its action opens the
        // edit dialog with null, which means no existing signature.
        findViewById(R.id.fabAddSignature).setOnClickListener(v -> new ActionDialog(SignaturesActivity.this, view -> showEditDialog(null)).show(v));

        setupAds();
        tvEmptySig.setText(UiUtils.fromHtmlString(getString(R.string.to_turn_on_signatures_tap_the_button)));
    }

    private void setupAds() {
        adViewBottomSignature.loadAd(AdRequestFactory.createAdRequest());
        adViewBottomSignature.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after an ad has loaded.
                adViewBottomSignature.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showEditDialog(SignatureInfo signature) {
        // When the dialog calls this back, turning the switch on fires its listener, which stores
        // the enabled flag and refreshes visibility. The scroll index is the item count of the old
        // adapter, read before the reload: with 3 signatures it scrolls to position 3.
        new SignatureEditDialog(this, signatureStore, signature, () -> {
            switchEnable.setChecked(true);
            if (mRecyclerView.getAdapter() != null) {
                updateList(mRecyclerView.getAdapter().getItemCount());
            }
        }).show();
    }

    private void updateVisibility() {
        titleChooseSignature.setVisibility(PrefsHelper.INSTANCE.isSignEnabled(this) ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(!PrefsHelper.INSTANCE.isSignEnabled(this) ? View.GONE : View.VISIBLE);
    }

    private void updateList(int selectIndex) {
        ArrayList<SignatureInfo> signatures = signatureStore.getSignatures();
        SignatureAdapter adapter = new SignatureAdapter(signatures, this);
        mRecyclerView.setAdapter(adapter);
        // The switch row and the empty hint both depend on the item count, so with 0 items only
        // the hint shows and the list stays empty.
        boolean visible = adapter.getItemCount() > 0;
        lySignEnable.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvEmptySig.setVisibility(visible ? View.GONE : View.VISIBLE);
        updateVisibility();

        if (selectIndex >= 0) {
            mRecyclerView.scrollToPosition(selectIndex);
        }
    }

    @Override
    public void showItemMenu(SignatureInfo signature, int position) {
        // The already selected signature gets no "Make Selected" option
        boolean isDefault = signature != null && Integer.valueOf(1).equals(signature.getSelected());
        List<String> options = isDefault
                ? CollectionsKt.listOf(new String[]{"Edit", "Delete"})
                : CollectionsKt.listOf(new String[]{"Edit", "Delete", "Make Selected"});

        DialogUtils.showSelectableListDialog(getSupportFragmentManager(),
                options,
                text -> {
                    if (!(text instanceof String)) return;
                    String option = (String) text;
                    if (StringsKt.equals(option, "Edit", true)) {
                        showEditDialog(signature);
                    } else if (StringsKt.equals(option, "delete", true)) {
                        signatureStore.deleteSignature(requireNonNull(signature));
                        updateList(-1);
                    } else if (StringsKt.equals(option, "Make Selected", true)) {
                        signatureStore.setDefault(requireNonNull(signature));
                        // Passing position keeps the list scrolled to the item that was just made
                        // selected.
                        updateList(position);
                    }
                }
        );
    }

    public final SignatureLoader getSignatureStore() {
        return signatureStore;
    }

    @Override
    public void selectSignature(SignatureInfo signature, int position) {
        // Picking a row makes it the default, then reloads and scrolls back to the same position.
        signatureStore.setDefault(requireNonNull(signature));
        updateList(position);
    }
}
