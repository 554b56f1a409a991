/*
 * Presents a confirmation sheet that summarises a finished move from a single AlraVoState: an
 * optional reference id, titles, move-out and move-in addresses with dates, and next-step text.
 * onViewCreated looks up every view and fills it from the state. onResume, which runs after it,
 * then sets the scroll area to 70% of the screen height and splits the width between the from and
 * to columns. Addresses carry one icon per supply type, built by appending numbered placeholders
 * and covering each with an ImageSpan. Callers create and display the sheet through the companion
 * show function.
 */
package nz.co.sydedex.alravo.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.markup.SpannedTextBuilder
import app.popup.ActionBottomSheet
import app.ui.util.applySpanToMatch
import app.ui.util.contextDpToPxInt
import app.ui.util.getScreenHeight
import app.ui.util.getScreenWidth
import app.ui.util.supplyNameRes
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.domain.model.AlraVoQuestion
import nz.co.sydedex.alravo.domain.model.AlraVoState

class AlraVoSuccessBottomSheet(
    context: Context,
    state: AlraVoState,
    onDismiss: () -> Unit
) : ActionBottomSheet(
    context = context,
    titleResId = StringIds.home_move_success_image,
    buttonResId = StringIds.home_move_success_image_title,
    fullScreen = true,
    onDismiss = onDismiss
) {

    /**
     * Kept as a property because the constructor parameter alone is not readable from
     * onViewCreated.
     */
    private val alraVoState: AlraVoState = state

    /**
     * These views are assigned in onViewCreated, which must run before onResume reads the layout
     * ones.
     */
    private lateinit var scrollView: View
    private lateinit var locationFromContainer: View
    private lateinit var locationToContainer: View

    private lateinit var titleView: TextView
    private lateinit var referenceIdView: TextView
    private lateinit var referenceIdTitle: View
    private lateinit var descriptionView: TextView

    private lateinit var moveOutAddressView: TextView
    private lateinit var moveOutDateView: TextView
    private lateinit var moveInAddressView: TextView
    private lateinit var moveInDateView: TextView

    private lateinit var whatsNextTitleView: TextView
    private lateinit var whatsNextDescriptionView: TextView

    init {
        setFullScreen(false)
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutIds.bottom_sheet_home_move_success, container)
    }

    override fun onResume() {
        super.onResume()
        val layoutParams = scrollView.layoutParams
        // For a 2000 px tall screen the scroll area is set to 1400 px; if the view has no layout
        // params, nothing changes.
        layoutParams?.height = (getScreenHeight(requireActivity()) * 0.7).toInt()

        scrollView.requestLayout()
        // Subtracts 72 dp of margins and splits the rest in two: a 1080 px wide screen at 3 px per
        // dp leaves 1080 − 216 = 864 px, so each column gets 432 px.
        val availableWidth = getScreenWidth(requireActivity()) - requireActivity().contextDpToPxInt(72)
        val childWidth = availableWidth / 2
        locationFromContainer.layoutParams?.width = childWidth
        locationFromContainer.requestLayout()

        locationToContainer.layoutParams?.width = childWidth
        locationToContainer.requestLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView = view.findViewById(IdRes.scroll_view)
        locationFromContainer = view.findViewById(IdRes.location_from_container)
        locationToContainer = view.findViewById(IdRes.location_to_container)

        referenceIdView = view.findViewById(IdRes.reference_id)
        referenceIdTitle = view.findViewById(IdRes.reference_id_title)
        // A null or blank reference hides both the label and the value.
        val hasReferenceId = !alraVoState.referenceId.isNullOrBlank()
        referenceIdTitle.visibility = if (hasReferenceId) View.VISIBLE else View.GONE
        referenceIdView.visibility = if (hasReferenceId) View.VISIBLE else View.GONE
        if (hasReferenceId) {
            referenceIdView.text = alraVoState.referenceId
        }

        titleView = view.findViewById(IdRes.success_title)
        titleView.text = alraVoState.topTitle

        descriptionView = view.findViewById(IdRes.success_description)
        descriptionView.text = alraVoState.topDescription

        moveOutAddressView = view.findViewById(IdRes.move_out_address)
        // With a selected site, the address comes with that site's available supply icons;
        // otherwise the plain move-out address string is shown.
        moveOutAddressView.text = formatSiteAddress(alraVoState.selectedSite)
            ?: alraVoState.movingOutAddress

        moveOutDateView = view.findViewById(IdRes.move_out_date)
        moveOutDateView.text = alraVoState.movingOutDate

        moveInAddressView = view.findViewById(IdRes.move_in_address)
        // movingInAddress must be non-null here or the !! throws; its icons come from the energy
        // question.
        moveInAddressView.text = formatEnergyTypes(alraVoState.movingInAddress!!, alraVoState.energyTypes)

        moveInDateView = view.findViewById(IdRes.move_in_date)
        moveInDateView.text = alraVoState.movingInDate

        whatsNextTitleView = view.findViewById(IdRes.whats_next_title)
        whatsNextTitleView.text = alraVoState.bottomTitle

        whatsNextDescriptionView = view.findViewById(IdRes.whats_next_description)
        whatsNextDescriptionView.text =
            SpannedTextBuilder(requireActivity()).buildText(
                StyledText(
                    alraVoState.bottomDescription,
                    alraVoState.bottomDescriptionSubstrings
                )
            )
        // Runs after the styled text is set, since it scans the view's current text for phone
        // numbers and makes them tappable.
        Linkify.addLinks(whatsNextDescriptionView, Linkify.PHONE_NUMBERS)
    }

    private fun formatEnergyTypes(address: String, energyTypesQuestion: AlraVoQuestion?): SpannableString? {
        if (energyTypesQuestion == null) {
            return null
        }
        // Only options the user selected contribute icons, in option order.
        val supplyTypes = energyTypesQuestion.options.filter { it.selected }.map { it.supplyType }
        return formatAddressWithIcons(address, supplyTypes)
    }

    private fun formatSiteAddress(selectedSite: Site?): SpannableString? {
        if (selectedSite == null) {
            return null
        }
        return formatAddressWithIcons(selectedSite.address, selectedSite.supplyTypesAvailable)
    }

    private fun formatAddressWithIcons(address: String, supplyTypes: List<SupplyType>?): SpannableString {
        // Append a numbered placeholder per supply type, then replace each one with its icon
        var text = address
        // Example: "1 Main St" with two supply types becomes "1 Main St /0/ /1/", one placeholder
        // per type.
        supplyTypes?.forEachIndexed { index, _ ->
            text = "$text /$index/"
        }
        val spannable = SpannableString(text)
        supplyTypes?.forEachIndexed { index, supplyType ->
            val drawable = context?.getDrawable(supplyType.supplyNameRes)!!
            // An ImageSpan draws its drawable at its bounds, so they are set to the icon's natural
            // size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Covers the matching placeholder, so the text "/0/" shows as the first type's icon.
            spannable.applySpanToMatch(ImageSpan(drawable), "/$index/")
        }
        return spannable
    }

    companion object {

        fun show(
            context: Context,
            fm: FragmentManager,
            state: AlraVoState,
            onDismiss: () -> Unit
        ) {
            // Shown under a fixed tag in the given fragment manager.
            AlraVoSuccessBottomSheet(
                context = context,
                state = state,
                onDismiss = onDismiss
            )
                .show(fm, "home_move_success_bottom_sheet")
        }
    }
}
