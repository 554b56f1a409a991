/*
 * Binds a two-view list row. The ConstraintLayout root is reused as the container and holds a
 * checked text view and a divider. bind looks up the two children in order and throws, naming the
 * first one absent. inflate creates the layout without attaching it and adds it to parent only
 * when asked. Each view is also exposed under an alias field that refers to the same instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckedItemBinding implements ViewBinding {
    /** The name callers read for container. */
    public final ConstraintLayout itemLayout;
    /** The name callers read for checkedText. */
    public final AppCompatCheckedTextView itemView;
    /** The name callers read for divider. */
    public final View lineSeparator;
    public final ConstraintLayout container;
    public final AppCompatCheckedTextView checkedText;
    public final View divider;
    /**
     * Same instance as container and itemLayout.
     */
    private final ConstraintLayout rootView;

    private CheckedItemBinding(ConstraintLayout rootView, ConstraintLayout container, AppCompatCheckedTextView checkedText, View divider) {
        this.rootView = rootView;
        this.container = container;
        this.checkedText = checkedText;
        this.divider = divider;
        this.itemLayout = container;
        this.itemView = checkedText;
        this.lineSeparator = divider;
    }

    @NonNull
    public static CheckedItemBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root that is not a ConstraintLayout fails here with
        // ClassCastException.
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = R.id.checkedText;
        AppCompatCheckedTextView checkedText = (AppCompatCheckedTextView) ViewBindings.findChildViewById(rootView, id);
        if (checkedText != null) {
            // This divider id differs from the itemDivider id that CheckableItemBinding uses, so
            // the two row layouts cannot be swapped for each other.
            id = R.id.checkedItemDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider != null) {
                // rootView and container receive the same object.
                return new CheckedItemBinding(container, container, checkedText, divider);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CheckedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets parent shape the layout parameters without attaching. If
        // attachToParent is true, a null parent fails in addView.
        View root = inflater.inflate(R.layout.checked_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
