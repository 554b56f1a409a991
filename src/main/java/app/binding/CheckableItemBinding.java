/*
 * Binds the views of a single checkable list row. The LinearLayout root holds an icon, a
 * container, a checked text view, a check icon and two dividers. bind looks up six required
 * children in order and fails on the first one that is absent. inflate creates the layout and
 * delegates to bind. Five of the views are also exposed under a second field name that points to
 * the same instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding implements ViewBinding {
    /** The name callers read for icon. */
    public final ImageView menuIcon;
    /** The name callers read for checkedText. */
    public final AppCompatCheckedTextView itemView;
    /** The name callers read for divider. */
    public final View itemLineSeparator;
    /** The name callers read for container. */
    public final ConstraintLayout itemLayout;
    /** The name callers read for bottomDivider. */
    public final View sectionSeparator;
    public final ImageView icon;
    public final ConstraintLayout container;
    public final View divider;
    public final AppCompatCheckedTextView checkedText;
    /**
     * The only child view with no second field name.
     */
    public final ImageView checkIcon;
    public final View bottomDivider;
    private final LinearLayout rootView;

    /**
     * Primary fields and their aliases are set from the same arguments, so reading or changing
     * either name reaches the same view.
     */
    private CheckableItemBinding(LinearLayout rootView, ImageView icon, ConstraintLayout container, View divider, AppCompatCheckedTextView checkedText, ImageView checkIcon, View bottomDivider) {
        this.rootView = rootView;
        this.icon = icon;
        this.container = container;
        this.divider = divider;
        this.checkedText = checkedText;
        this.checkIcon = checkIcon;
        this.bottomDivider = bottomDivider;
        this.menuIcon = icon;
        this.itemView = checkedText;
        this.itemLineSeparator = divider;
        this.itemLayout = container;
        this.sectionSeparator = bottomDivider;
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and stop at the first null, so only the first missing id is
        // reported even when several are absent.
        int id = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.itemContainer;
            ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = R.id.itemDivider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    id = R.id.checkedText;
                    AppCompatCheckedTextView checkedText = (AppCompatCheckedTextView) ViewBindings.findChildViewById(rootView, id);
                    if (checkedText != null) {
                        id = R.id.checkIcon;
                        ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (checkIcon != null) {
                            id = R.id.bottomDivider;
                            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                            if (bottomDivider != null) {
                                // The LinearLayout cast is done only after every child is found,
                                // so a root of the wrong type surfaces here as ClassCastException.
                                return new CheckableItemBinding((LinearLayout) rootView, icon, container, divider, checkedText, checkIcon, bottomDivider);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still lets parent supply layout parameters, while
        // attaching is left to the step below.
        View root = inflater.inflate(R.layout.checkable_item, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the row has already
        // been added to parent.
        return bind(root);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
