/*
 * Bottom sheet that shows an error subtitle and description under fixed title and action strings
 * passed to ActionBottomSheet. A donation error gets donation-specific texts. Any other error,
 * including null, gets the generic texts. Phone numbers in the description are turned into
 * tappable links.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.content.Context
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import errors.ApiError
import app.popup.ActionBottomSheet

import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
class ErrorBottomSheet(
    context: Context,
    private val errorType: ApiError?
) : ActionBottomSheet(
    context,
    StringIds.errorTitle,
    StringIds.errorAction,
    true
) {

    companion object {
        fun show(
            context: Context,
            fm: FragmentManager,
            errorType: ApiError?
        ) {
            // The sheet is always shown under this one fragment tag.
            ErrorBottomSheet(context, errorType).show(fm, "donation_error_bottom_sheet")
        }
    }

    private lateinit var errorDescriptionView: TextView
    private lateinit var errorSubtitleView: TextView

    /**
     * The subtitle id comes first and the description id second, the reverse of the order in which
     * the views are set.
     */
    private fun setErrorText(subtitle: Int, description: Int) {
        errorDescriptionView.setText(description)
        errorSubtitleView.setText(subtitle)
    }

    override fun inflateContent(
        inflater: LayoutInflater, container: ViewGroup
    ) {
        inflater.inflate(LayoutIds.errorSheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        errorDescriptionView = view.findViewById(IdRes.errorDescription)
        errorSubtitleView = view.findViewById(IdRes.errorSubtitle)

        // A null errorType does not equal Donation, so it falls through to the generic texts.
        if (errorType == ApiError.Donation) {
            setErrorText(StringIds.donationErrorSubtitle, StringIds.donationErrorDescription)
        } else {
            setErrorText(StringIds.genericErrorSubtitle, StringIds.genericErrorDescription)
        }

        // Linkify scans the text the view holds right now, so it must run after setErrorText.
        Linkify.addLinks(errorDescriptionView, Linkify.PHONE_NUMBERS)
    }
}
