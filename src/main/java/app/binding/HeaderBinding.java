package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import resources.IdRes;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * Binds the header layout included by RecyclerProgressBinding. rootView and container refer to the
 * same view.
 */
public final class HeaderBinding implements ViewBinding {
    public final ConstraintLayout container;
    public final ImageView image;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView captionText;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    private final ConstraintLayout rootView;

    private HeaderBinding(ConstraintLayout rootView, ConstraintLayout container, ImageView image, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView captionText, Guideline startGuideline,
            Guideline endGuideline) {
        this.rootView = rootView;
        this.container = container;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
    }

    /**
     * The root is cast first, so a root that is not a ConstraintLayout throws ClassCastException
     * before any child is searched. Both guidelines are required even though they draw nothing, so
     * removing either from the layout makes binding fail.
     */
    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = IdRes.headerImage;
        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            id = IdRes.headerTitle;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = IdRes.headerSubtitle;
                AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = IdRes.headerCaption;
                    AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (captionText != null) {
                        id = IdRes.startGuideline;
                        Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                        if (startGuideline != null) {
                            id = IdRes.endGuideline;
                            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            if (endGuideline != null) {
                                // The same root is passed twice: once as rootView and once as the
                                // public container field.
                                return new HeaderBinding(container, container, image, titleText, subtitleText, captionText, startGuideline, endGuideline);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
