/*
 * Defines the delivery history list's row holders as a sealed hierarchy, so a Kotlin when over
 * them can be exhaustive across the five kinds: year header, delivery entry, placeholder, section
 * and retry. Each holder is built through its companion create, which inflates the layout against
 * the parent without attaching it, leaving RecyclerView to add the row. The header and entry binds
 * store the adapter position as a string in the root view's tag. Entries also show or hide their
 * top and bottom lines according to an EntryType the caller supplies.
 */
package app.deliveryhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DeliveryItemBinding
import app.databinding.PlaceholderBinding
import app.databinding.RetryBinding
import app.databinding.SectionBinding
import app.databinding.YearHeaderBinding
import app.resources.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel

@Suppress("PrivatePropertyName")
sealed class DeliveryHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class YearHeaderHolder(
        private val binding: YearHeaderBinding
    ) : DeliveryHistoryViewHolder(binding.root) {

        /**
         * Position 0 is the only header that shows titleRight; later headers show the year alone.
         * The tag is the position as text, for example "3".
         */
        fun bind(adapterPosition: Int, year: Int) {
            binding.year.text = "$year"
            binding.root.tag = "$adapterPosition"
            binding.titleRight.isVisible = adapterPosition == 0
        }

        companion object factory {
            fun create(parent: ViewGroup): YearHeaderHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = YearHeaderBinding
                    .inflate(layoutInflater, parent, false)
                return YearHeaderHolder(binding)
            }
        }
    }

    class DeliveryItemHolder(
        private val binding: DeliveryItemBinding
    ) : DeliveryHistoryViewHolder(binding.root) {

        fun bind(
            adapterPosition: Int,
            data: LpgDeliveryHistoryModel.DeliveryHistory,
            entryType: EntryType
        ) {
            // noOfBottles selects the plural form and is also the first format argument, with
            // bottleSize second.
            binding.bottles.text = itemView.resources
                .getQuantityString(
                    R.plurals.delivery_history_title,
                    data.noOfBottles,
                    data.noOfBottles,
                    data.bottleSize
                )

            binding.status.text = data.status
            binding.days.text = data.daysBetweenDelivery
            // Reparses the stored delivery date and shows it as day and short month; a null parse
            // result leaves the text null.
            binding.date.text =
                LpgDeliveryHistoryModel.inputDateFormat.parse(data.dateDelivered)
                    ?.run {
                        dateFormat.format(this)
                    }

            // START hides the line above, END hides the line below, and MIDDLE keeps both.
            // INVISIBLE rather than GONE keeps the row's layout size unchanged.
            when (entryType) {
                EntryType.START -> {
                    binding.topLine.visibility = View.INVISIBLE
                    binding.bottomLine.visibility = View.VISIBLE
                }
                EntryType.MIDDLE -> {
                    binding.topLine.visibility = View.VISIBLE
                    binding.bottomLine.visibility = View.VISIBLE
                }
                EntryType.END -> {
                    binding.topLine.visibility = View.VISIBLE
                    binding.bottomLine.visibility = View.INVISIBLE
                }
            }

            binding.root.tag = adapterPosition.toString()
        }

        /**
         * Built on the first bind and reused by this holder afterwards. The UK locale fixes
         * English month names, so 5 March shows as "05 Mar" on any device.
         */
        private val dateFormat: DateFormat by lazy { SimpleDateFormat("dd MMM", Locale.UK) }

        companion object factory {
            fun create(parent: ViewGroup): DeliveryItemHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = DeliveryItemBinding.inflate(layoutInflater, parent, false)
                return DeliveryItemHolder(binding)
            }
        }

        /**
         * Chosen by the caller to describe where the entry sits in its run; it only decides which
         * connecting lines are visible.
         */
        enum class EntryType { START, MIDDLE, END }
    }

    /**
     * Static row with no bind method; everything it shows comes from its layout.
     */
    class PlaceholderHolder(
            private val binding: PlaceholderBinding
    ) : DeliveryHistoryViewHolder(binding.root) {

        companion object factory {
            fun create(parent: ViewGroup): PlaceholderHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = PlaceholderBinding
                        .inflate(layoutInflater, parent, false)
                return PlaceholderHolder(binding)
            }
        }
    }

    /**
     * Also has no bind method, so its content is fixed by the inflated layout.
     */
    class SectionHolder(
        private val binding: SectionBinding
    ) : DeliveryHistoryViewHolder(binding.root) {

        companion object factory {
            fun create(parent: ViewGroup): SectionHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = SectionBinding
                    .inflate(layoutInflater, parent, false)
                return SectionHolder(binding)
            }
        }
    }

    class RetryHolder(
        private val binding: RetryBinding
    ) : DeliveryHistoryViewHolder(binding.root) {

        companion object factory {
            fun create(parent: ViewGroup, retryClickListener: DrdActionButton.EventListener): RetryHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = RetryBinding.inflate(layoutInflater, parent, false)
                // The inner listener forwards each click to the supplied listener, always passing
                // this holder's errorButton as the view.
                binding.errorButton.setEventListener(
                    object : DrdActionButton.EventListener {
                        override fun onActionClick(view: DrdActionButton) {
                            retryClickListener.onActionClick(binding.errorButton)
                        }
                    }
                )
                return RetryHolder(binding)
            }
        }
    }
}
