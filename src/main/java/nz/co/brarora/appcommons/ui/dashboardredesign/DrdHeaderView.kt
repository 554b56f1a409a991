/*
 * Builds a header bar from an inflated layout holding a MaterialToolbar and a TabLayout, styled
 * from XML attributes and a header type. The constructor first seeds the default label, colours
 * and type. It then inflates the binding and applies the T1 look, and finally lets attributes
 * override the label, background colour, title colour and tab visibility. The header type controls
 * the title text appearance, title centring and whether a back icon shows. The toolbar and tab
 * layout are exposed so callers can wire navigation and tabs directly.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import ei.DrdHeaderViewBinding
import sh.R.color as ResColor
import sh.R.drawable as ResDrawable
import sh.R.style as ResStyle
import sh.R.styleable as ResStyleable
class DrdHeaderView : LinearLayout {

    private var binding: DrdHeaderViewBinding
    /**
     * Assigned at the end of applyAttributes, outside the null check, so it is set once
     * construction finishes even without attributes; reading it earlier throws.
     */
    lateinit var tabLayout: TabLayout

    private var primaryLabel: String
    private var tabLayoutVisible: Boolean
    private var headerType: HeaderType
    private var headerColor: Int
    private var titleFontColor: Int

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        primaryLabel = ""
        headerType = HeaderType.T1_HEADER
        // These defaults become the fallbacks when the matching attribute is absent.
        headerColor = resources.getColor(ResColor.header_default)
        titleFontColor = resources.getColor(ResColor.whiteColor)
        tabLayoutVisible = false
        // Inflated before the calls below, which all write into the toolbar.
        binding = DrdHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)
        updateNavigationIcon(false)
        // T1_HEADER also sets the navigation icon to none, so it repeats the effect of the call
        // just above.
        setHeaderType(headerType)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            with(context.obtainStyledAttributes(it, ResStyleable.DrdHeaderView)) {
                setPrimaryLabel(getString(ResStyleable.DrdHeaderView_primaryLabel) ?: "")
                // getColor falls back to the current field, so a missing attribute keeps the
                // constructor default.
                setHeaderColor(getColor(ResStyleable.DrdHeaderView_headerColor, headerColor))
                setTitleFontColor(getColor(ResStyleable.DrdHeaderView_titleFontColor, titleFontColor))
                // Tabs stay hidden unless the attribute is true.
                setTabLayoutVisibility(getBoolean(ResStyleable.DrdHeaderView_tabLayoutVisible, false))
                recycle()
            }
        }
        tabLayout = binding.tabLayout
    }

    private fun setHeaderColor(value: Int) {
        headerColor = value
        binding.headerContainer.setBackgroundColor(headerColor)
        refresh()
    }

    private fun setPrimaryLabel(value: String) {
        primaryLabel = value
        binding.toolbar.title = primaryLabel
        refresh()
    }

    private fun setTabLayoutVisibility(value: Boolean) {
        tabLayoutVisible = value
        binding.tabLayout.visibility = if (tabLayoutVisible) View.VISIBLE else GONE
        refresh()
    }

    private fun setTitleFontColor(value: Int) {
        titleFontColor = value
        binding.toolbar.setTitleTextColor(titleFontColor)
        refresh()
    }

    /**
     * Only swaps between a back icon and the drawable named for no icon; no click handling is
     * attached here.
     */
    fun updateNavigationIcon(visible: Boolean) {
        if (visible) {
            binding.toolbar.setNavigationIcon(ResDrawable.ic_navigation_back)
        } else {
            binding.toolbar.setNavigationIcon(ResDrawable.ic_navigation_none)
        }
    }

    fun refresh() {
        invalidate()
    }

    val toolbar: MaterialToolbar
        get() = binding.toolbar

    /**
     * The parameter shadows the headerType field, which this method neither reads nor writes. T1
     * gives a left-aligned title and no back icon; T2 gives a centred title with the back icon.
     */
    fun setHeaderType(headerType: HeaderType) {
        when (headerType) {
            HeaderType.T1_HEADER -> {
                binding.toolbar.setTitleTextAppearance(context, ResStyle.TextAppearance_HeaderT1Title)
                binding.toolbar.isTitleCentered = false
                updateNavigationIcon(false)
            }
            HeaderType.T2_HEADER -> {
                binding.toolbar.setTitleTextAppearance(context, ResStyle.TextAppearance_HeaderT2Title)
                binding.toolbar.isTitleCentered = true
                updateNavigationIcon(true)
            }
        }
    }

    /**
     * Writes only the toolbar; primaryLabel keeps whatever the attributes set.
     */
    fun setTitle(text: String) {
        binding.toolbar.title = text
    }

    /**
     * Hides the whole toolbar, including its navigation icon, not just the title text.
     */
    fun setTitleVisibility(isVisible: Boolean) {
        binding.toolbar.visibility = if (isVisible) View.VISIBLE else GONE
    }
}
