/*
 * Binds the views of a home dashboard screen: title and subtitle text, a close button and a
 * divider. It also binds content and footer frames, a progress bar, an action button, a scroll
 * view, two images, a recycler list and a nested binding for the view with the errorView id. bind
 * walks thirteen lookups in a fixed order, each nested inside the previous success, and builds the
 * binding only when all are found. The first null ends the walk and its id is reported. inflate
 * creates the layout and passes it to bind. Unlike the other bindings here, no field has an alias
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import common.MaintenanceBinding;
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton;
import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HomeDashboardBinding implements ViewBinding {
    public final TextView titleText;
    public final ImageButton closeButton;
    public final View divider;
    /**
     * Holds the MaintenanceBinding built from the view found under the errorView id, not from a
     * header id.
     */
    public final MaintenanceBinding headerBinding;
    public final FrameLayout contentFrame;
    public final TextView subtitleText;
    public final ProgressBar progressBar;
    public final FrameLayout footerFrame;
    public final DrdActionButton actionButton;
    public final NestedScrollView scrollView;
    public final ImageView imageStart;
    public final ImageView imageEnd;
    public final RecyclerView recyclerView;
    /**
     * Cast from the bound view only after every lookup succeeds.
     */
    private final ConstraintLayout rootView;

    /**
     * Stores each argument once. There are no second field names, so callers must use these exact
     * fields.
     */
    private HomeDashboardBinding(ConstraintLayout rootView, TextView titleText, ImageButton closeButton, View divider, MaintenanceBinding headerBinding, FrameLayout contentFrame, TextView subtitleText, ProgressBar progressBar,
            FrameLayout footerFrame, DrdActionButton actionButton, NestedScrollView scrollView, ImageView imageStart, ImageView imageEnd, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.closeButton = closeButton;
        this.divider = divider;
        this.headerBinding = headerBinding;
        this.contentFrame = contentFrame;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.footerFrame = footerFrame;
        this.actionButton = actionButton;
        this.scrollView = scrollView;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static HomeDashboardBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the error path can name whichever view was absent.
        int id = R.id.titleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = R.id.closeButton;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = R.id.divider;
                View divider = ViewBindings.findChildViewById(rootView, id);
                if (divider != null) {
                    // Only the root of this nested section is required here; its own children are
                    // left to MaintenanceBinding.bind.
                    id = R.id.errorView;
                    View errorRoot = ViewBindings.findChildViewById(rootView, id);
                    if (errorRoot != null) {
                        // Runs before contentFrame is looked up, so anything this call throws
                        // comes ahead of any report of later missing views.
                        MaintenanceBinding headerBinding = MaintenanceBinding.bind(errorRoot);
                        id = R.id.contentFrame;
                        FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (contentFrame != null) {
                            id = R.id.subtitleText;
                            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = R.id.progressBar;
                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    id = R.id.footerFrame;
                                    FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (footerFrame != null) {
                                        id = R.id.actionButton;
                                        DrdActionButton actionButton = (DrdActionButton) ViewBindings.findChildViewById(rootView, id);
                                        if (actionButton != null) {
                                            // This scroll view has its own scrollView id, whereas
                                            // DashboardBinding finds its scroll view under
                                            // contentContainer.
                                            id = R.id.scrollView;
                                            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                id = R.id.imageStart;
                                                ImageView imageStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (imageStart != null) {
                                                    id = R.id.imageEnd;
                                                    ImageView imageEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (imageEnd != null) {
                                                        // The RecyclerView field is named recyclerView, but
                                                        // it is looked up by the itemList id.
                                                        id = R.id.itemList;
                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                        if (recyclerView != null) {
                                                            // All thirteen lookups passed; the root cast to
                                                            // ConstraintLayout is the last step that can still
                                                            // fail.
                                                            return new HomeDashboardBinding((ConstraintLayout) rootView, titleText, closeButton, divider, headerBinding, contentFrame, subtitleText, progressBar, footerFrame,
                                                                    actionButton, scrollView, imageStart, imageEnd, recyclerView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if titleText through scrollView exist but imageStart is null, id still
        // holds R.id.imageStart and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HomeDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets parent supply layout parameters without attaching. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.home_dashboard, parent, false);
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
