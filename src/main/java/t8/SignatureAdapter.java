/*
 * Binds a list of signatures to rows of text plus a radio button and reports row taps and menu
 * taps to one listener, passing the signature and its current adapter position. The adapter keeps
 * the caller's list reference, so the caller changes the data and then notifies the adapter; the
 * radio state is read from each signature at bind time.
 */
package t8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.signature.SignatureInfo;
import crazy.pradeep.multismssender.R;

/**
 * Rows of saved signatures. The selected one shows a checked radio button. Tapping a row selects
 * it; its menu button opens the row's options.
 */
public final class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.ViewHolder> {
    private final ArrayList<SignatureInfo> signatures;
    private final OnItemActionListener listener;

    public interface OnItemActionListener {
        void showItemMenu(SignatureInfo signature, int position);

        void selectSignature(SignatureInfo signature, int position);
    }

    public SignatureAdapter(ArrayList<SignatureInfo> signatures, OnItemActionListener listener) {
        this.signatures = signatures;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SignatureInfo signature = signatures.get(position);
        holder.tvText.setText(signature.getText());
        // Set on every bind because rows are recycled: a reused row would otherwise keep the
        // previous signature's check. Only a value equal to Integer 1 checks it; null or any other
        // value leaves it unchecked.
        holder.rbSelected.setChecked(Integer.valueOf(1).equals(signature.getSelected()));
        // The position is read when the tap happens, not captured at bind, so it follows later
        // moves; RecyclerView reports NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener(v -> listener.selectSignature(signature, holder.getAdapterPosition()));
        holder.btnMenu.setOnClickListener(v -> listener.showItemMenu(signature, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return signatures.size();
    }

    /**
     * Looks up its three views once per inflated row so binding makes no findViewById calls.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final RadioButton rbSelected;
        final TextView tvText;
        final View btnMenu;

        ViewHolder(View itemView) {
            super(itemView);
            rbSelected = itemView.findViewById(R.id.rbSignatureSelected);
            tvText = itemView.findViewById(R.id.tvSignatureText);
            btnMenu = itemView.findViewById(R.id.btnSignatureMenu);
        }
    }
}
