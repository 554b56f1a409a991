/*
 * Shows an app-rating prompt from a fragment added without a container view: show adds it by tag,
 * onCreate attaches it to the injected presenter, and the presenter calls back through RatingView.
 * showRating opens an AlertDialog whose buttons either dismiss, or open the store listing and then
 * dismiss; onError dismisses too.
 */
package app.rating3

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.fragment.app.FragmentManager
import errors.ApiError
import app.rating2.RatingPresenterBase
import app.rating2.RatingView
import app.ui.ErrorStateFragment
import nz.co.brarora.appcommons.rating.model.RatingModel
import javax.inject.Inject
import res.R

class RatingDialogFragment : ErrorStateFragment(), RatingView {

    /**
     * Must be assigned before onCreate runs, because onCreate attaches this view to it.
     */
    @Inject
    lateinit var presenter: RatingPresenterBase
    /**
     * Set only by show and read when labelling buttons; it is not stored in arguments, so a
     * re-created fragment falls back to false.
     */
    private var boldTitle = false
    /**
     * Called after removal in dismiss; null means no callback.
     */
    var onDismissListener: (() -> Unit)? = null

    companion object {

        fun show(fm: FragmentManager, tag: String, boldTitle: Boolean, onDismissListener: (() -> Unit)?) {
            val ft = fm.beginTransaction()
            val dialog: RatingDialogFragment = RatingDialogFragment()
            dialog.onDismissListener = onDismissListener
            dialog.boldTitle = boldTitle
            // Add the fragment with the given tag
            ft.add(dialog, tag)
            // commit is scheduled rather than immediate, so onCreate runs after both fields above
            // are set.
            ft.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attachView(this)
    }

    override fun onError(error: ApiError?) {
        dismiss()
    }

    override fun dismiss() {
        // Removal and the listener callback both happen only when isAdded is true.
        if (isAdded) {
            val ft = parentFragmentManager.beginTransaction()
            ft.remove(this)
            ft.commit()

            onDismissListener?.invoke()
        }
    }

    private fun styledText(resId: Int): SpannableString {
        return SpannableString(getText(resId)).apply {
            if (boldTitle) {
                // The span runs from 0 to length, so the whole label is bold.
                this.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    private fun openPlayStore() {
        val uri = Uri.parse("market://details?id=" + requireContext().packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + requireContext().packageName)))
        }
    }

    override fun showRating(ratingModel: RatingModel) {
        if (isAdded) {
            val context = requireContext()
            // Not cancelable, so back-press and outside taps are ignored and every close goes
            // through a button that calls dismiss.
            AlertDialog.Builder(context)
                    .setTitle(ratingModel.title)
                    .setMessage(ratingModel.description)
                    .setCancelable(false)
                    .setNegativeButton(styledText(R.string.negative_button)) { _, _ ->
                        dismiss()
                    }
                    .setPositiveButton(styledText(R.string.positive_button)) { _, _ ->
                        openPlayStore()
                        // Called after openPlayStore, so the listener still fires once the store
                        // activity has been started.
                        dismiss()
                    }
                    .create().show()
        }
    }
}
