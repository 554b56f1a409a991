/*
 * Shows a bottom sheet with the result of a refund request, with a title and a styled description
 * taken from a RequestRefundResponseModel. The companion show builds the dialog, puts the model in
 * its arguments through setResponseModel and only then shows it, so the model is there when
 * onViewCreated reads it. The description is styled by SpannedTextBuilder from the model's text
 * and its list of substrings.
 */
package nz.co.sydedex.feature.bills.summary.refund.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.markup.SpannedTextBuilder
import app.popup.ActionBottomSheet
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel

class RefundResultDialog : ActionBottomSheet {
    /**
     * The system uses the no-argument constructor when it recreates the fragment; the model still
     * comes from the saved arguments.
     */
    constructor() : super()
    constructor(
        context: Context,
        onDismiss: () -> Unit,
    ) : super(
        context = context,
        titleResId = StringRes.refundSheetTitle,
        buttonResId = StringRes.refundResultSheetDescription,
        fullScreen = false,
        onDismiss = onDismiss
    )

    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView

    /**
     * Must be set through setResponseModel before the view is created. It is kept in the arguments,
     * so a dialog that the system recreates shows it again.
     */
    private val data: RequestRefundResponseModel
        get() = requireArguments().getSerializable(MODEL_KEY) as RequestRefundResponseModel

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutRes.dialogRefundResult, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView = view.findViewById(IdRes.refundResultTitle)
        descriptionTextView = view.findViewById(IdRes.refundResultDescription)

        titleTextView.text = data.title
        // data is a getter, so each use reads the argument again and casts it; if there are no
        // arguments, requireArguments throws.
        descriptionTextView.text = buildDescription(data)
    }

    private fun buildDescription(model: RequestRefundResponseModel): CharSequence? {
        // The description and its substrings go into a StyledText for a builder set up with its
        // default categories; requireContext throws if the dialog is not attached.
        return SpannedTextBuilder(requireContext()).useDefaultCategories()
            .buildText(StyledText(model.description, model.descriptionSubstrings))
    }

    private fun setResponseModel(data: RequestRefundResponseModel) {
        // This replaces any existing arguments with a new bundle that holds only the model, under
        // MODEL_KEY.
        arguments = Bundle().apply { putSerializable(MODEL_KEY, data) }
    }

    companion object {
        private const val MODEL_KEY = "model"

        fun show(
            context: Context,
            fragmentManager: FragmentManager,
            model: RequestRefundResponseModel,
            onDismiss: () -> Unit
        ) {
            RefundResultDialog(context, onDismiss).apply {
                // This must come before show, so that the arguments are set before onViewCreated
                // reads data.
                setResponseModel(model)
                show(fragmentManager, "bottom_sheet")
            }
        }
    }
}
