/*
 * Lets the user review a delivery before ordering: billing site address, supply point name and
 * address, and a bottle summary. The companion show creates the sheet, stores the confirm callback
 * and selection through private setters, and only then shows it, because inflateContent reads
 * those values to fill the text views. Pressing the place-order button runs the callback and then
 * dismisses the sheet.
 */
package app.lpg.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.popup.ActionBottomSheet
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

/**
 * Displays a bottom sheet that allows the user to confirm their order selection
 */
class PlaceOrderSheet(context: Context) : ActionBottomSheet(
    context,
    titleResId = StringRes.placeOrderSheetTitle,
    buttonResId = StringRes.placeOrderSheetButton
) {

    /**
     * Both lateinit selections are set only by setSelection; inflation before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedBillingAccountSite: LpgOrderModel.BillingAccountSite
    private lateinit var selectedSupplyPoint: SupplyPoint
    /**
     * Stays 0 unless setSelection supplies a count; it is the second argument of the bottle
     * summary string.
     */
    private var bottleCount: Int = 0
    private var onConfirmOrderListener: (() -> Unit)? = null
    private lateinit var deliveryAddressTextView: TextView

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {

        inflater.inflate(LayoutRes.placeOrderSheetLayout, container).let { view ->

            deliveryAddressTextView = view.findViewById(ViewIds.deliveryAddressTextView)

            deliverySupplyPointTextView = view.findViewById(ViewIds.deliverySupplyPointTextView)

            deliverySupplyPointAddressTextView =
                view.findViewById(ViewIds.deliverySupplyPointAddressTextView)

            deliveryBottleSummaryTextView =
                view.findViewById(ViewIds.deliveryBottleSummaryTextView)

            placeOrderButton =
                view.findViewById(ViewIds.placeOrderButton)

            deliveryAddressTextView.setText(selectedBillingAccountSite.address)

            val nickname = selectedSupplyPoint.nickname

            // A null or empty nickname picks the id-only string; otherwise the string gets the
            // nickname first, then the formatted id.
            if (nickname.isNullOrEmpty()) {

                // context is nullable here; if it is null the safe calls yield null and the line
                // shows no text.
                deliverySupplyPointTextView.text =
                    context?.resources?.getString(
                        StringRes.deliverySupplyPointIdOnly,
                        selectedSupplyPoint.formattedId
                    )

            } else {

                deliverySupplyPointTextView.text =
                    context?.resources?.getString(
                        StringRes.deliverySupplyPointNicknameAndId,
                        selectedSupplyPoint.nickname,
                        selectedSupplyPoint.formattedId
                    )
            }

            deliverySupplyPointAddressTextView.text = selectedSupplyPoint.deliveryAddress

            // Fills the summary with the supply point's bottle size first and the count second, so
            // a bottleCount of 3 is passed as the second format argument.
            deliveryBottleSummaryTextView.text =
                context?.resources?.getString(
                    StringRes.deliveryBottleSummary,
                    selectedSupplyPoint.bottleSize,
                    bottleCount
                )

            placeOrderButton.setOnClickListener {

                // The callback runs before dismiss, while the sheet is still showing; a null
                // listener is skipped and the sheet still closes.
                this.onConfirmOrderListener?.invoke()

                this.dismiss()
            }
        }

    }


    companion object {

        fun show(
            activity: FragmentActivity,
            selectedBillingAccountSite: LpgOrderModel.BillingAccountSite,
            selectedSupplyPoint: SupplyPoint,
            bottleCount: Int,
            onConfirmOrderListener: () -> Unit
        ) {

            val dialog = PlaceOrderSheet(activity.applicationContext)

            dialog.setOnConfirmOrderListener(onConfirmOrderListener)

            dialog.setSelection(
                selectedBillingAccountSite,
                selectedSupplyPoint,
                bottleCount
            )

            dialog.show(activity.supportFragmentManager, "bottom_sheet")
        }

    }


    private fun setOnConfirmOrderListener(onConfirmOrderListener: () -> Unit) {
        this.onConfirmOrderListener = onConfirmOrderListener
    }

    private fun setSelection(
        selectedBillingAccountSite: LpgOrderModel.BillingAccountSite,
        selectedSupplyPoint: SupplyPoint,
        bottleCount: Int
    ) {
        this.selectedBillingAccountSite = selectedBillingAccountSite
        this.selectedSupplyPoint = selectedSupplyPoint
        this.bottleCount = bottleCount
    }
    /**
     * These views, like deliveryAddressTextView, are assigned in inflateContent and can be read
     * only after it has run.
     */
    private lateinit var deliverySupplyPointTextView : TextView
    private lateinit var deliverySupplyPointAddressTextView : TextView
    private lateinit var deliveryBottleSummaryTextView : TextView
    private lateinit var placeOrderButton : Button
}
