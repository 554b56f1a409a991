/*
 * Binds a header layout whose ConstraintLayout root doubles as its container. The root holds an
 * image, three text views and two guidelines. bind fetches the six children in a fixed order and
 * throws, naming the first one absent. There is no inflate method; RecyclerProgressBinding calls
 * bind on its header view instead. Four views also have alias fields that point to the same
 * instances.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBinding implements ViewBinding {
    /** The name callers read for image. */
    public final ImageView avatar;
    /** The name callers read for titleText. */
    public final AppCompatTextView title;
    /** The name callers read for subtitleText. */
    public final AppCompatTextView email;
    /** The name callers read for captionText. */
    public final AppCompatTextView earlyAccess;
    public final ConstraintLayout container;
    public final ImageView image;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView captionText;
    /**
     * Guidelines are bound like any other child, so a layout missing either guideline fails bind
     * even if nothing reads them.
     */
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    /**
     * Same object as container.
     */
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
        this.avatar = image;
        this.title = titleText;
        this.email = subtitleText;
        this.earlyAccess = captionText;
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
        // The cast precedes the lookups, so a root of another type throws ClassCastException
        // instead of the missing-view error.
        ConstraintLayout container = (ConstraintLayout) rootView;
        int id = R.id.headerImage;
        ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (image != null) {
            // The title is found under headerTitle, while BottomArcHeaderBinding uses headerLabel.
            // The image, subtitle and caption ids are shared with that binding.
            id = R.id.headerTitle;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.headerSubtitle;
                AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = R.id.headerCaption;
                    AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (captionText != null) {
                        id = R.id.startGuideline;
                        // Guideline lookups come after the text views, so a missing text view is
                        // reported first.
                        Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                        if (startGuideline != null) {
                            id = R.id.endGuideline;
                            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                            if (endGuideline != null) {
                                // Reached only when all six children were found; the root fills
                                // both the rootView and container slots.
                                return new HeaderBinding(container, container, image, titleText, subtitleText, captionText, startGuideline, endGuideline);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName maps the failing integer id back to its resource name for the message.
        // The failure is reported as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
