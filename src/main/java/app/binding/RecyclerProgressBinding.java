/*
 * Binds a screen made of a ConstraintLayout root, an inner content ConstraintLayout, a progress
 * bar, a nested header and a recycler list. bind looks up each child in order and throws, naming
 * the first missing id. It passes the header view to HeaderBinding.bind so the header's own
 * children are checked as well. inflate creates the layout and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerProgressBinding implements ViewBinding {
    /** The name callers read for container. */
    public final ConstraintLayout contentLayout;
    /**
     * A child found by id, separate from the root that getRoot returns.
     */
    public final ConstraintLayout container;
    public final ProgressBar progressBar;
    /**
     * Nested binding through which the header's image, text views and guidelines are reached.
     */
    public final HeaderBinding header;
    public final RecyclerView recyclerView;
    private final ConstraintLayout rootView;

    private RecyclerProgressBinding(ConstraintLayout rootView, ConstraintLayout container, ProgressBar progressBar, HeaderBinding header, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.container = container;
        this.progressBar = progressBar;
        this.header = header;
        this.recyclerView = recyclerView;
        this.contentLayout = container;
    }

    @NonNull
    public static RecyclerProgressBinding bind(@NonNull View rootView) {
        int id = R.id.contentContainer;
        // Unlike CheckedItemBinding, the container here is a separate child found under
        // contentContainer, not the root itself.
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = R.id.header;
                View headerRoot = ViewBindings.findChildViewById(rootView, id);
                if (headerRoot != null) {
                    // Throws on the header's first missing child, or with ClassCastException if
                    // the header root is not a ConstraintLayout, before recyclerView is checked.
                    HeaderBinding header = HeaderBinding.bind(headerRoot);
                    id = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (recyclerView != null) {
                        // The outer root cast happens only after all four lookups succeed.
                        return new RecyclerProgressBinding((ConstraintLayout) rootView, container, progressBar, header, recyclerView);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must not be null because addView is called on it.
        View root = inflater.inflate(R.layout.recycler_progress, parent, false);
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
