/*
 * Draws each term as a bare CheckBox whose text is the description with styled substrings, and
 * keeps the box's tick equal to the model's isSelected. A tap on the box goes to the item
 * listener, then the tick is reset from the model, so only the listener decides the state. A tap
 * on a substring that has a url goes to the span listener.
 */
package app.billing.ui;

import android.view.ViewGroup;
import android.widget.CheckBox;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import nz.co.brarora.appcommons.ui.StyledString;

/**
 * Rows of terms and conditions, each a check box showing whether the term is accepted. A tap on
 * the row goes to the item listener; a tap on a link inside the text goes to the span listener
 * with the link's url.
 */
public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermViewHolder> {

    /**
     * setItems stores the caller's list itself, not a copy, and getItems returns that same list.
     */
    private List<TermsViewModel> items = new ArrayList<>();
    private Function1<TermsViewModel, Unit> itemClickListener;
    private Function1<String, Unit> spanClickListener;

    public List<TermsViewModel> getItems() {
        return items;
    }

    public void setItems(List<TermsViewModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Function1<TermsViewModel, Unit> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(Function1<TermsViewModel, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public Function1<String, Unit> getSpanClickListener() {
        return spanClickListener;
    }

    public void setSpanClickListener(Function1<String, Unit> spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    /** Redraws every row from its model. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Redraws every row, so no row keeps a pressed or changed state of its own. */
    public void collapseAll() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code with no layout; it fills the list's width and wraps to its text height.
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TermViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
        TermsViewModel item = items.get(position);
        CheckBox checkBox = holder.checkBox;
        List<StyledString> substrings = new ArrayList<>();
        // Each substring is rebuilt with the same fields but a new click handler; the url is
        // captured per substring, so each link reports its own.
        for (StyledString s : item.getTermsAndConditionsSubstrings()) {
            final String url = s.getUrl();
            substrings.add(new StyledString(s.getText(), s.getLink(), s.getLinkColor(), s.getBold(),
                    s.getItalic(), s.getUnderline(), s.getStrikethrough(), url, s.getCategory(),
                    clicked -> {
                        // A substring without a url, or a tap before any span listener is set,
                        // does nothing.
                        if (spanClickListener != null && url != null) spanClickListener.invoke(url);
                        return Unit.INSTANCE;
                    }, s.getItems()));
        }
        checkBox.setText(TermsViewModelKt.buildTermsText(checkBox.getContext(), item.getDescription(), substrings));
        // Without this movement method the clickable spans in the text would not receive taps.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        // Any checked-change listener is removed before setting the tick, so binding a row reports
        // no change of its own.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.invoke(item);
            // The box has already toggled itself when this click runs; setting it from the model
            // afterwards means it keeps the new state only if the listener changed isSelected, and
            // otherwise flips back.
            checkBox.setChecked(item.isSelected());
        });
    }

    public static class TermViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        TermViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
