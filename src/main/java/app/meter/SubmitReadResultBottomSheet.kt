/*
 * Shows a non-cancelable result sheet with a title, icon, description and one close button, built
 * on ActionBottomSheet. The create helper constructs the sheet, turns off cancelling and shows it
 * through the given FragmentManager. Resource ids, the description and the callback wait in fields
 * until the view exists. inflateContent supplies the layout for the base sheet's container, and
 * onViewCreated expects the views from that layout to be present when it fills them.
 */
package app.meter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import app.popup.ActionBottomSheet

/**
 * One close button that runs onDoneClick and then dismisses the sheet, shown in the base
 * action sheet layout.
 */
class SubmitReadResultBottomSheet(
    context: Context,
    @StringRes private val titleResId: Int,
    @DrawableRes private val imageResId: Int,
    @StringRes private val closeResId: Int,
    private val description: String,
    private val onDoneClick: () -> Unit
) :
    ActionBottomSheet(
        context
    ) {

    /**
     * Assigned in onViewCreated; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var descriptionView: TextView
    private lateinit var titleTextView: TextView
    private lateinit var iconImageView: ImageView
    private lateinit var closeButton: Button

    /**
     * The callback runs before dismiss, so it executes while the sheet is still showing.
     */
    private fun onCloseButtonClick(view: View) {
        onDoneClick.invoke()
        dismiss()
    }

    // Fills the base sheet's container with this sheet's own content.
    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        // Passing a non-null container without attachToRoot attaches the inflated layout straight
        // into that container.
        inflater.inflate(R.layout.view_submit_read_success_bottom_sheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        descriptionView = view.findViewById(R.id.description_textview)
        titleTextView = view.findViewById(R.id.title_textview)
        iconImageView = view.findViewById(R.id.submit_read_result_icon)
        descriptionView.text = description
        titleTextView.setText(titleResId)
        iconImageView.setImageResource(imageResId)
        closeButton = view.findViewById(R.id.close_button)
        closeButton.setText(closeResId)
        closeButton.setOnClickListener { onCloseButtonClick(it) }
    }

    companion object {
        /**
         * Returns the sheet already shown. isCancelable is set before show, so back presses and
         * outside taps do not close the sheet and the close button path does.
         */
        fun create(
            context: Context,
            fm: FragmentManager,
            @StringRes titleResId: Int,
            @DrawableRes iconResId: Int,
            @StringRes closeResId: Int,
            description: String,
            onDoneClick: () -> Unit
        ) =
            SubmitReadResultBottomSheet(
                context,
                titleResId,
                iconResId,
                closeResId,
                description,
                onDoneClick
            ).apply {
                isCancelable = false
                // Every sheet shown through this helper uses the same fragment tag.
                show(fm, "submit_read_result_bottom_sheet")
            }
    }
}
