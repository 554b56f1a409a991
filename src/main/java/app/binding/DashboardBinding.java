/*
 * Binds the views of a dashboard screen whose root is a RelativeLayout. The root holds a scroll
 * container, a header view, an error view, a progress bar, a nested bottom header and a recycler
 * list. bind looks up each child in a fixed order. For the header slot it hands the found view to
 * BottomArcHeaderBinding.bind, so that view's own children are bound too. Three views also carry a
 * second field name aliasing the same instance, and inflate creates the layout and delegates to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.brarora.appcommons.ui.dashboardredesign.DrdHeaderView;
import nz.co.brarora.appcommons.ui.errorView.ErrorView;
import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DashboardBinding implements ViewBinding {
    /** The name callers read for errorView. */
    public final ErrorView errorLayout;
    /** The name callers read for progressBar. */
    public final ProgressBar loadingSpinner;
    /** The name callers read for scrollView. */
    public final NestedScrollView contentLayout;
    public final ErrorView errorView;
    public final DrdHeaderView headerView;
    public final NestedScrollView scrollView;
    public final ProgressBar progressBar;
    /**
     * A nested binding rather than a view; its own fields give access to the header's children.
     */
    public final BottomArcHeaderBinding bottomHeader;
    public final RecyclerView recyclerView;
    private final RelativeLayout rootView;

    private DashboardBinding(RelativeLayout rootView, NestedScrollView scrollView, DrdHeaderView headerView, ErrorView errorView, ProgressBar progressBar, BottomArcHeaderBinding bottomHeader, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.headerView = headerView;
        this.errorView = errorView;
        this.progressBar = progressBar;
        this.bottomHeader = bottomHeader;
        this.recyclerView = recyclerView;
        this.errorLayout = errorView;
        this.loadingSpinner = progressBar;
        this.contentLayout = scrollView;
    }

    @NonNull
    public static DashboardBinding bind(@NonNull View rootView) {
        int id = R.id.contentContainer;
        // The scroll view is found under the contentContainer id, the same id
        // RecyclerProgressBinding uses for a ConstraintLayout.
        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
            id = R.id.headerView;
            DrdHeaderView headerView = (DrdHeaderView) ViewBindings.findChildViewById(rootView, id);
            if (headerView != null) {
                id = R.id.errorView;
                ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
                if (errorView != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                    if (progressBar != null) {
                        id = R.id.header;
                        // Only the header's root is checked here; the nested bind checks its
                        // children.
                        View headerRoot = ViewBindings.findChildViewById(rootView, id);
                        if (headerRoot != null) {
                            // If the header lacks one of its children, this call throws with that
                            // child's id before recyclerView is looked up, and the error path
                            // below is never reached.
                            BottomArcHeaderBinding bottomHeader = BottomArcHeaderBinding.bind(headerRoot);
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                // The RelativeLayout cast comes last, after every lookup has
                                // passed.
                                return new DashboardBinding((RelativeLayout) rootView, scrollView, headerView, errorView, progressBar, bottomHeader, recyclerView);
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
