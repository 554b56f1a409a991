/*
 * Holds typed references to the views of a header layout. The views are found once by id so
 * callers avoid repeated lookups. bind takes an already inflated root, which is itself the
 * ConstraintLayout container, and fetches six children in a fixed order. DashboardBinding calls
 * bind for its view with the header id. Each view is also published under a second field name, so
 * one instance is reachable through both names. There is no inflate method, so the layout has to
 * be inflated elsewhere before bind is called.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import nz.co.brarora.appcommons.ui.BottomArcFrameLayout;
import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomArcHeaderBinding implements ViewBinding {
    public final ConstraintLayout container;
    public final ImageView image;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView captionText;
    public final TextView infoText;
    public final BottomArcFrameLayout arcLayout;
    /** The names the profile header reads for captionText, titleText, subtitleText and infoText. */
    public final AppCompatTextView initials;
    public final AppCompatTextView title;
    public final AppCompatTextView customerNumber;
    public final TextView earlyAccess;
    /**
     * Same object as container, kept private and returned by getRoot to satisfy ViewBinding.
     */
    private final ConstraintLayout rootView;

    private BottomArcHeaderBinding(ConstraintLayout rootView, ConstraintLayout container, ImageView image, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView captionText, TextView infoText,
            BottomArcFrameLayout arcLayout) {
        this.rootView = rootView;
        this.container = container;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.infoText = infoText;
        this.arcLayout = arcLayout;
        this.initials = captionText;
        this.title = titleText;
        this.customerNumber = subtitleText;
        this.earlyAccess = infoText;
    }

    @NonNull
    public static BottomArcHeaderBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException rather than with the missing-view error below.
        ConstraintLayout container = (ConstraintLayout) rootView;
        // id is reassigned just before each lookup. When a lookup returns null, the variable still
        // holds the id that was not found, and the fall-through below can name it.
        int id = R.id.headerImage;
        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = R.id.headerLabel;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.headerSubtitle;
                AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.headerCaption;
                    AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (captionText != null) {
                        id = R.id.infoText;
                        TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (infoText != null) {
                            id = R.id.arcLayout;
                            BottomArcFrameLayout arcLayout = (BottomArcFrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (arcLayout != null) {
                                // Reached only when all six lookups succeeded. The root is passed
                                // twice because it serves as both rootView and container.
                                return new BottomArcHeaderBinding(container, container, image, titleText, subtitleText, captionText, infoText, arcLayout);
                            }
                        }
                    }
                }
            }
        }
        // Turns the failing integer id into its resource name for the message. For example, if
        // headerCaption is absent, the message names headerCaption rather than a bare number. This
        // path always ends in a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
