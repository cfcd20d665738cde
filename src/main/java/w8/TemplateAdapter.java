/*
 * Binds the caller's list of templates to single-text rows and forwards a row tap, with the
 * template and its current position, to the listener. Each row shows the template's name, the
 * field the template edit dialog writes the text into.
 */
package w8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.template.TemplateModel;
import crazy.pradeep.multismssender.R;

/**
 * Rows of saved templates; tapping a row hands its template to the listener.
 */
public final class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    private final ArrayList<TemplateModel> templates;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(TemplateModel template, int position);
    }

    public TemplateAdapter(ArrayList<TemplateModel> templates, OnItemClickListener listener) {
        this.templates = templates;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemplateModel template = templates.get(position);
        holder.tvText.setText(template.getName());
        // The listener is replaced on every bind so it captures the template now in this row; the
        // position is looked up at tap time and is NO_POSITION (-1) for a row being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(template, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Reads the list's live size, so the caller must notify the adapter after changing the
        // list.
        return templates.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvText;

        ViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvTemplateText);
        }
    }
}
