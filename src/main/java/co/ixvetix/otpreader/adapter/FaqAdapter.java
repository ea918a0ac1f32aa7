/*
 * Shows a list of Faq entries in a RecyclerView: each row is inflated from item_faq, its two
 * TextViews are looked up once in ViewHolder, and onBindViewHolder copies the title and text of
 * the entry at that position into them.
 */
package co.ixvetix.otpreader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ixvetix.otpreader.R;
import co.ixvetix.otpreader.model.Faq;

import java.util.ArrayList;

public final class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder> {
    private final Context context;
    /**
     * Holds the caller's list itself, so entries added or removed later show only after the usual
     * RecyclerView notify calls.
     */
    private final ArrayList<Faq> faqItems;

    public FaqAdapter(Context context, ArrayList<Faq> faqItems) {
        this.context = context;
        this.faqItems = faqItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take the parent's layout params without being attached, since
        // RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Faq faq = this.faqItems.get(position);
        holder.tvTitle.setText(faq.getTitle());
        holder.tvText.setText(faq.getText());
    }

    @Override
    public int getItemCount() {
        return this.faqItems.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvText;

        ViewHolder(View view) {
            super(view);
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvText = view.findViewById(R.id.tvText);
        }
    }
}
