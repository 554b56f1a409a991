/*
 * Holds the two row types of the order list, each created by inflating its binding without
 * attaching it to the parent. The footer shows a message and an action button that calls the
 * supplied callback. The entry fills an order card from an order and its supply point, deriving
 * visibility, colours, icons and tracker steps from the order status. Holders are reused, so each
 * entry bind sets every view it touches, either to new values or back to the layout's defaults.
 */
package app.lpg.supplypoint

import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import app.resources.R.color as ColorRes
import app.resources.R.drawable as DrawableRes
import app.resources.R.plurals as PluralsRes
import app.resources.R.string as StringRes
import kk.OrderEntryBinding
import kk.OrderFooterBinding
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdPizzaTrackerView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStatusTagView
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.CANCELLED
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.DELIVERY_SCHEDULED
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.DELIVERY_SUCCESSFUL
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.DELIVERY_UNSUCCESSFUL
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.OUT_FOR_DELIVERY
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.PROCESSING
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel.Status.RESCHEDULED
import app.markup.SpannedTextBuilder

sealed class StatusViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    class FooterViewHolder(
        private val binding: OrderFooterBinding
    ) : StatusViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): FooterViewHolder =
                FooterViewHolder(
                    OrderFooterBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }

        /**
         * The listener is replaced on every bind, so a reused footer calls only the latest action,
         * and a null action makes clicks do nothing.
         */
        fun bind(
            message: String,
            action: (() -> Unit)?
        ) {
            binding.footerMessage.text = message
            binding.actionButton.setEventListener(ActionButtonClickListener(action))
        }

        class ActionButtonClickListener(
            private val action: (() -> Unit)?
        ) : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                action?.invoke()
            }
        }
    }

    class EntryViewHolder(
        private val binding: OrderEntryBinding
    ) : StatusViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): EntryViewHolder =
                EntryViewHolder(
                    OrderEntryBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
        }

        /**
         * The fixed UK locale keeps month abbreviations the same whatever the device locale is.
         */
        private val dateFormat: DateFormat by lazy { SimpleDateFormat("dd MMM yyyy", Locale.UK) }

        // Styling from the inflated layout, restored when a reused holder binds a different order.
        private val defaultBottlesColours = binding.bottles.textColors
        private val defaultStatusIcon = binding.statusIcon.drawable
        private val defaultFailureIcon = binding.failureIcon.drawable
        private val defaultFailureBackground = binding.failureContainer.background

        @Suppress("CyclomaticComplexMethod")
        fun bind(data: LpgOrderStatusModel.Order,
                 supplyPoint: LpgOrderStatusModel.SupplyPoint,
                 itemIndex: Int,
                 totalItems: Int) = binding.run {
            val context = root.context
            val resources = root.resources

            // Statuses not in this map fall back to defaultColour.
            val colourMap = mapOf(
                RESCHEDULED to ContextCompat.getColor(context, ColorRes.statusRescheduled),
                DELIVERY_UNSUCCESSFUL to ContextCompat.getColor(context, ColorRes.statusDeliveryUnsuccessful),
                CANCELLED to ContextCompat.getColor(context, ColorRes.statusCancelled),
                DELIVERY_SUCCESSFUL to ContextCompat.getColor(context, ColorRes.statusDeliverySuccessful)
            )

            val defaultColour = ContextCompat.getColor(context, ColorRes.statusDefault)

            statusTag.run {
                // A status with no key gives an empty label.
                controlLabel = data.status.key ?: ""
                controlTagColor = colourMap[data.status] ?: defaultColour
                controlTagStyle = DrdStatusTagView.TagStyle.DARK
            }

            // Starts invisible, keeping its layout space, and becomes visible only when a date
            // exists and the status is not final. A date that fails to parse throws ParseException
            // out of bind.
            estimatedDelivery.visibility = View.INVISIBLE
            data.estimatedDeliveryDate?.let { date ->
                estimatedDelivery.text = resources.getString(
                    StringRes.estimatedDeliveryFormat,
                    dateFormat.format(LpgOrderStatusModel.inputDateFormat.parse(date))
                )

                // For example, a CANCELLED order with a date still gets its text set, but the view
                // stays invisible.
                if (!listOf(DELIVERY_SUCCESSFUL,
                        DELIVERY_UNSUCCESSFUL,
                        CANCELLED).contains(data.status)) {
                    estimatedDelivery.visibility = View.VISIBLE
                }
            }

            // A null or empty statusInfo leaves the view gone.
            statusInfo.visibility = View.GONE
            data.statusInfo?.takeIf { it.isNotEmpty() }?.let {
                statusInfo.text = it
                statusInfo.visibility = View.VISIBLE
            }

            // The reference is shown only when the order is neither unsuccessful nor cancelled and
            // has a non-blank reference number.
            if (!listOf(DELIVERY_UNSUCCESSFUL,
                    CANCELLED).contains(data.status)) {
                if (data.referenceNumber.isNullOrBlank()) {
                    referenceContainer.visibility = View.GONE
                } else {
                    referenceNumber.text = data.referenceNumber
                    referenceContainer.visibility = View.VISIBLE
                }
            } else {
                referenceContainer.visibility = View.GONE
            }

            // The plural form is chosen by numberOfBottles, and the count and bottle size are the
            // format arguments.
            bottles.text = resources.getQuantityString(
                PluralsRes.bottleCount,
                data.numberOfBottles,
                data.numberOfBottles,
                data.bottleSize
            )
            bottles.visibility = View.VISIBLE

            // Failed and cancelled orders get the alternate colour and icon. Every other status
            // restores the defaults captured when the holder was built.
            if (listOf(CANCELLED, DELIVERY_UNSUCCESSFUL).contains(data.status)) {
                bottles.setTextColor(ContextCompat.getColor(context, ColorRes.bottlesText))
                statusIcon.setImageResource(DrawableRes.statusIcon)
            } else {
                bottles.setTextColor(defaultBottlesColours)
                statusIcon.setImageDrawable(defaultStatusIcon)
            }

            // Hidden unless failureInfo is present. A later bind without failure info only hides
            // the container and leaves its inner views as they were.
            failureContainer.visibility = View.GONE
            data.failureInfo?.let {
                failureContainer.visibility = View.VISIBLE
                failureDescription.text = SpannedTextBuilder(failureDescription.context)
                    .buildText(StyledText(it.description, it.descriptionSubstrings))
                // Runs after the spanned text is set, so detected phone numbers become links on
                // top of that text.
                Linkify.addLinks(failureDescription, Linkify.PHONE_NUMBERS)
                failureDescription.setLinkTextColor(ContextCompat.getColor(context, ColorRes.linkText))
                if (!it.title.isNullOrBlank()) {
                    failureTitle.visibility = View.VISIBLE
                    failureTitle.text = data.failureInfo?.title
                } else {
                    failureTitle.visibility = View.GONE
                }
                // Only a RESCHEDULED failure type uses the alternate icon and background.
                if (it.type == RESCHEDULED) {
                    failureIcon.setImageResource(DrawableRes.failureIcon)
                    failureContainer.setBackgroundResource(DrawableRes.failureBackground)
                } else {
                    failureIcon.setImageDrawable(defaultFailureIcon)
                    failureContainer.background = defaultFailureBackground
                }
            }

            supportPhone.text = SpannedTextBuilder(supportPhone.context)
                .buildText(StyledText(supplyPoint.supportPhoneNumber.description,
                    supplyPoint.supportPhoneNumber.descriptionSubstring))

            Linkify.addLinks(supportPhone, Linkify.PHONE_NUMBERS)

            // Shown only for the four in-progress statuses.
            supportPhone.visibility =
                when (data.status) {
                    PROCESSING,
                    DELIVERY_SCHEDULED,
                    OUT_FOR_DELIVERY,
                    RESCHEDULED -> View.VISIBLE
                    else -> View.GONE
                }

            orderDate.text = resources.getString(
                StringRes.orderDateFormat,
                dateFormat.format(LpgOrderStatusModel.inputDateFormat.parse(data.orderCreated)))

            // The display index is 1-based, so itemIndex 0 with totalItems 3 is formatted as 1 of
            // 3. The counter is hidden when there is only one entry.
            entryIndex.text = resources.getString(
                StringRes.entryIndexFormat,
                itemIndex + 1,
                totalItems)
            entryCounter.visibility = when {
                totalItems > 1 -> View.VISIBLE
                else -> View.GONE
            }

            // Exactly four tracker steps are shown, in this order.
            val statusList = listOf(PROCESSING, DELIVERY_SCHEDULED, OUT_FOR_DELIVERY,
                DELIVERY_SUCCESSFUL)

            // Tracker steps that count as active for each current status
            val activeStepsByStatus = mapOf(
                PROCESSING to listOf(PROCESSING),
                DELIVERY_SCHEDULED to listOf(PROCESSING, DELIVERY_SCHEDULED),
                OUT_FOR_DELIVERY to listOf(PROCESSING, DELIVERY_SCHEDULED, OUT_FOR_DELIVERY),
                DELIVERY_SUCCESSFUL to listOf(PROCESSING, DELIVERY_SCHEDULED, OUT_FOR_DELIVERY,
                    DELIVERY_SUCCESSFUL)
            )

            // A status outside statusList, such as CANCELLED or RESCHEDULED, leaves every step
            // inactive. Otherwise the steps up to and including the current one are active:
            // OUT_FOR_DELIVERY activates the first three and leaves DELIVERY_SUCCESSFUL inactive.
            // Every status in statusList has a key in activeStepsByStatus, so the lookup finds a
            // list. Labels fall back to toString when a status has no key.
            pizzaTracker.setStatuses(statusList.map {
                DrdPizzaTrackerView.Status(
                    label = it.key ?: it.toString(),
                    isActive = if (!statusList.contains(data.status)) {
                        false
                    } else if (data.status == it) {
                        true
                    } else {
                        activeStepsByStatus[data.status]!!.contains(it)
                    }
                )
            })
        }
    }
}
