/*
 * Bottom sheet that explains a failed request, with offline wording when the error is
 * ApiError.ErrorType and generic wording for any other error or null. The superclass receives the
 * title and action strings. onViewCreated binds the two text views, fills them, then turns phone
 * numbers in the description into links. Callers open it through the companion show, which adds it
 * under a fixed tag.
 */
package nz.co.sydedex.alravo.ui

import android.content.Context
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import errors.ApiError
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import app.popup.ActionBottomSheet

internal class DonationErrorSheet(
    context: Context,
    private val errorType: ApiError?
) : ActionBottomSheet(context, StringIds.errorSheetTitle, StringIds.errorSheetAction, true) {
    private lateinit var errorDescriptionView: TextView
    private lateinit var errorSubtitleView: TextView

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutIds.errorSheetContent, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        errorDescriptionView = view.findViewById(IdRes.errorDescription)
        errorSubtitleView = view.findViewById(IdRes.errorSubtitle)
        // Equality with the single ErrorType value, so null and every other error take the generic
        // branch.
        if (errorType == ApiError.ErrorType) {
            showErrorText(StringIds.offlineErrorSubtitle, StringIds.offlineErrorDescription)
        } else {
            showErrorText(StringIds.genericErrorSubtitle, StringIds.genericErrorDescription)
        }
        // Must follow showErrorText, because Linkify only scans the text already in the view.
        Linkify.addLinks(errorDescriptionView, Linkify.PHONE_NUMBERS)
    }

    private fun showErrorText(subtitle: Int, description: Int) {
        errorDescriptionView.setText(description)
        errorSubtitleView.setText(subtitle)
    }

    companion object {
        fun show(context: Context, fm: FragmentManager, errorType: ApiError?) {
            // The fixed tag lets the fragment manager find this sheet again by name.
            DonationErrorSheet(context, errorType).show(fm, "donation_error_bottom_sheet")
        }
    }
}
