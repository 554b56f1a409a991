/*
 * Binds one transaction row. It fills the text fields and shows one of two icon views. It picks a
 * divider, bottom margin and card corner shape from the item's place in its section. It also shows
 * an optional download action row with status text and a loading indicator. bind fills the content
 * first and then hands the action area to bindActionRow, which widens the action's touch area
 * after layout by posting to its parent. The action click handler is attached separately through
 * setOnActionClickListener, and create inflates the row layout.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import app.ui.support.CornerDrawables
import app.ui.support.inset
import app.ui.util.extendTouchArea
import app.ui.util.setVisible
import app.transactions.TransactionViewModel
import app.core.R
import io.Result
import nz.co.brarora.appcommons.ui.widget.LoadingIndicatorView

class TransactionViewHolder(itemView: View) : BaseViewHolder<TransactionItem>(itemView) {

    private val card: View = itemView.findViewById(R.id.card)
    private val titleText: TextView = itemView.findViewById(R.id.transaction_title)
    private val subtitleText: TextView = itemView.findViewById(R.id.transaction_subtitle)
    private val detailText: TextView = itemView.findViewById(R.id.transaction_amount_due)
    private val iconView: ImageView = itemView.findViewById(R.id.transaction_icon)
    private val altIconView: ImageView = itemView.findViewById(R.id.transaction_alt_icon)
    private val divider: View = itemView.findViewById(R.id.transaction_divider)
    private val actionRow: View = itemView.findViewById(R.id.transaction_action)
    private val statusText: TextView = itemView.findViewById(R.id.transaction_action_status)
    private val loadingIndicator: LoadingIndicatorView = itemView.findViewById(R.id.transaction_action_loading)

    override fun bind(item: TransactionItem) {
        val model = item.viewModel
        val transaction = model?.transaction
        // A null model or transaction sets all three texts to null, which clears them.
        titleText.text = transaction?.title
        subtitleText.text = transaction?.subTitle
        detailText.text = transaction?.value
        val imageResId = transaction?.type.getLabel()
        if (transaction?.type.isStatement()) {
            // Statement types use the alternate icon view and other types use the main one. The
            // unused view is hidden, so only one icon shows.
            altIconView.setImageResource(imageResId)
            altIconView.setVisible(true)
            iconView.setVisible(false)
        } else {
            iconView.setImageResource(imageResId)
            iconView.setVisible(true)
            altIconView.setVisible(false)
        }
        val positionType = item.positionType
        // A row followed by another row in its section shows a divider and has no margin. A last
        // or only row hides the divider and gets a 48-pixel bottom margin below the section.
        val showDivider =
            positionType != SectionPosition.BOTTOM_OF_SECTION && positionType != SectionPosition.ONLY_ITEM
        divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        if (showDivider) {
            val layoutParams = card.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            card.layoutParams = layoutParams
        } else {
            val layoutParams = card.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 48)
            card.layoutParams = layoutParams
        }
        // Corners follow positionType, so a top row rounds only its top corners and a middle row
        // rounds none. The drawable is then wrapped with inset using the card's current padding.
        card.background =
            CornerDrawables.applyRoundedBackground(
                radius = titleText.resources.getDimension(R.dimen.corner_radius),
                cornerType = positionType.toCornerStyle()
            ).inset(
                card.paddingLeft,
                card.paddingTop,
                card.paddingRight,
                card.paddingBottom,
            )
        // Deriving the outline from the background makes the elevation shadow follow the rounded
        // shape.
        card.outlineProvider = ViewOutlineProvider.BACKGROUND
        card.elevation = titleText.resources.getDimension(R.dimen.card_elevation)
        bindActionRow(model)
        // Only an explicit true shows the indicator, and a null model hides it.
        loadingIndicator.visibility = if (model?.isDownloading == true) View.VISIBLE else View.GONE
    }

    private fun bindActionRow(viewModel: TransactionViewModel?) {
        // A null viewModel or transaction counts as not downloadable.
        val canDownload = viewModel?.transaction?.downloadable == true
        // INVISIBLE, not GONE, so the hidden row still keeps its space in the layout.
        actionRow.visibility = if (canDownload) View.VISIBLE else View.INVISIBLE
        actionRow.isClickable = canDownload
        if (canDownload) {
            (actionRow.parent as View).postHitAreaUpdate(actionRow)
        }
        statusText.text = viewModel?.downloadViewState.statusMessage()
    }

    fun setOnActionClickListener(listener: View.OnClickListener) {
        actionRow.setOnClickListener(listener)
    }

    private fun Result?.statusMessage(): CharSequence {
        val messageRes = when (this) {
            // Success, NoViewerApp, Paused and Failure all map to the same unavailable text, and
            // only Loading shows the downloading text.
            Result.Success, Result.NoViewerApp -> R.string.download_unavailable
            is Result.Paused, is Result.Failure -> R.string.download_unavailable
            Result.Loading -> R.string.downloading
            null -> null
        }
        // A null state gives an empty string rather than null.
        return messageRes?.let { itemView.context.getString(it) }.orEmpty()
    }

    private fun View.postHitAreaUpdate(tappableView: View) {
        post { applyHitArea(this, tappableView) }
    }

    // Stretches the tappable view's hit area to the full height of its parent.
    private fun applyHitArea(parentView: View, tappableView: View) {
        parentView.extendTouchArea(tappableView) { _, _, hitRect ->
            hitRect.top = 0
            hitRect.bottom = parentView.height
        }
    }

    companion object {
        fun create(parent: ViewGroup): TransactionViewHolder {
            // Inflating with attachToRoot false lets RecyclerView attach the item view itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_transaction, parent, false)

            return TransactionViewHolder(itemView)
        }
    }
}
