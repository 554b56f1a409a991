/*
 * Shows a bottom sheet dialog with a configurable header above a vertical RecyclerView that uses
 * the adapter passed to the constructor. The header can have a title, a subheader, a drag bar, a
 * separator and a close button. Callers set the public properties before the view is created, and
 * onViewCreated reads them once to configure the layout; of these properties, only headerTitle
 * still updates the label afterwards. onCreateDialog attaches a sheet callback that fades the
 * header separator on expand and drag. The same callback flattens the top corners of the root
 * background as the sheet nears full expansion. The lazily built corner radii array and the
 * mutated background drawable are shared between view setup and that callback.
 */
package app.sheet

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ui.sheet.ViewBottomSheetFragment
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.getScreenHeight
import app.ui.util.setTextAppearanceRes
import app.ui.util.setVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetHeaderFragment(
    private val recyclerViewAdapter: RecyclerView.Adapter<*>? = null
) : ViewBottomSheetFragment<LinearLayoutCompat>(R.layout.fragment_bottom_sheet_header) {

    companion object {
        /**
         * Class simple name, used to prefix the message of the background check.
         */
        private val TAG = BottomSheetHeaderFragment::class.simpleName.toString()
    }

    /**
     * When this is null, onViewCreated adds a default vertical divider drawn with list_divider
     * instead.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var headerView: ConstraintLayout
    private lateinit var headerDraggableBar: View
    private lateinit var headerLineSeparator: View
    private lateinit var headerTitleLabel: TextView
    private lateinit var subHeaderTitleLabel: TextView
    private lateinit var closeActionButton: ImageButton

    private lateinit var roundedTopDrawable: GradientDrawable

    /**
     * When true, onCreateDialog sets the peek height to the full screen height.
     */
    private var applyWindowInsets: Boolean = false

    var showCloseButton: Boolean = false
        set(value) {
            field = value
        }

    var showHeaderDraggableBar: Boolean = true
        set(value) {
            field = value
        }

    /**
     * Gravity for the title label; null keeps the gravity from the layout.
     */
    var headerGravity: Int? = null
        set(value) {
            field = value
        }

    var subHeaderGravity: Int? = null

    var showHeaderSeparator: Boolean = true
        set(value) {
            field = value
        }

    /**
     * Margin in pixels, applied to both the left and right of the list; null keeps the margins
     * from the layout.
     */
    var recyclerHorizontalMargin: Int? = null
        set(value) {
            field = value
        }

    var recyclerTopMargin: Int? = null
        set(value) {
            field = value
        }

    /**
     * Style resource for the title; when set, it overrides the appearance chosen for a shown
     * subheader.
     */
    var headerTextAppearance: Int? = null
        set(value) {
            field = value
        }

    /**
     * A change made once the view exists is pushed straight to the label; the isInitialized check
     * avoids the lateinit exception when the title is set before onViewCreated, which then applies
     * it.
     */
    var headerTitle: String = ""
        set(value) {
            field = value
            if (this::headerTitleLabel.isInitialized) {
                headerTitleLabel.text = value
            }
        }

    private var subHeaderTitle: String = ""

    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration?) {
        this.itemDecoration = itemDecoration
    }

    fun setApplyWindowInsets(apply: Boolean) {
        applyWindowInsets = apply
    }

    /**
     * Converts dp to pixels using the current display density, truncating the result; for example,
     * 20dp at density 2.0 gives 40.
     */
    private fun dpToPx(value: Int) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics
        ).toInt()

    /**
     * Holds eight values as x/y radius pairs for top-left, top-right, bottom-right and
     * bottom-left, so only the top corners start rounded, at 20dp. onSlide rewrites the first four
     * entries in place.
     */
    private val cornerRadii: FloatArray by lazy {
        val cornerRadius = dpToPx(20).toFloat()
        floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            0f,
            0f,
            0f,
            0f
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, app.R.style.PricingStandardTiersBottomSheetTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails with IllegalStateException unless the root background is a GradientDrawable,
        // because its corner radii are changed while the sheet slides.
        check(view.background is GradientDrawable) {
            "$TAG requires that the root ViewGroup background is a ShapeDrawable with rounded corners."
        }

        recyclerView = view.findViewById(R.id.recyclerView)
        headerView = view.findViewById(R.id.headerView)
        headerDraggableBar = view.findViewById(R.id.headerDraggableBar)
        headerLineSeparator = view.findViewById(R.id.headerLineSeparator)
        headerTitleLabel = view.findViewById(R.id.headerTitleLabel)
        subHeaderTitleLabel = view.findViewById(R.id.subHeaderTitleLabel)
        closeActionButton = view.findViewById(R.id.closeActionButton)

        // mutate gives this view its own drawable state, so changing the radii does not affect
        // other users of the same drawable resource.
        roundedTopDrawable = (view.background.mutate() as GradientDrawable)

        headerDraggableBar.setVisible(showHeaderDraggableBar)
        headerLineSeparator.setVisible(showHeaderSeparator)

        if (headerGravity != null) {
            headerTitleLabel.gravity = headerGravity!!
        }

        if (subHeaderGravity != null) {
            subHeaderTitleLabel.gravity = subHeaderGravity!!
        }

        // An empty title leaves whatever text the layout already defines.
        if (headerTitle.isNotEmpty()) {
            headerTitleLabel.text = headerTitle
        }

        // Precedence: headerTextAppearance if it is set, otherwise HeaderTitleTextAppearance when
        // a subheader is shown, otherwise no appearance is applied.
        var appearance: Int? = null

        if (subHeaderTitle.isNotEmpty()) {
            subHeaderTitleLabel.apply {
                text = subHeaderTitle
                visibility = View.VISIBLE
            }

            // getDimension returns pixels as a Float, which is truncated to Int for the layout
            // params.
            val margin = requireContext().resources.getDimension(R.dimen.header_title_margin).toInt()
            val topMargin = requireContext().resources.getDimension(R.dimen.header_title_top_margin).toInt()
            val headerLayoutParams = headerTitleLabel.layoutParams as ConstraintLayout.LayoutParams
            headerLayoutParams.apply {
                marginStart = margin
                this.topMargin = topMargin //set the header title y value
                marginEnd = margin
                bottomMargin = margin
            }
            appearance = R.style.HeaderTitleTextAppearance
        }

        if (headerTextAppearance != null) appearance = headerTextAppearance!!
        appearance?.let { res ->
            headerTitleLabel.setTextAppearanceRes(res)
        }

        // The close button dismisses the dialog and is only made visible when showCloseButton is
        // true.
        if (showCloseButton) {
            closeActionButton.setOnClickListener { dialog?.dismiss() }
            closeActionButton.visibility = View.VISIBLE

            // Without the drag bar, the title's top and bottom are pinned to the close button's
            // top and bottom, so the two line up vertically.
            if (!showHeaderDraggableBar) {
                val constraintSet = ConstraintSet()
                constraintSet.apply {
                    // clone copies the header's existing constraints, so applyTo changes only the
                    // two connections made below.
                    clone(headerView)
                    connect(
                        headerTitleLabel.id,
                        ConstraintSet.TOP,
                        closeActionButton.id,
                        ConstraintSet.TOP,
                        0
                    )
                    connect(
                        headerTitleLabel.id,
                        ConstraintSet.BOTTOM,
                        closeActionButton.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                    applyTo(headerView)
                }
            }
        }

        recyclerView.apply {
            this.adapter = this@BottomSheetHeaderFragment.recyclerViewAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A custom decoration takes the place of the default divider rather than being added
            // alongside it.
            if (itemDecoration != null) {
                addItemDecoration(itemDecoration!!)
            } else {
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(resources.getDrawable(R.drawable.list_divider, null))
                })
            }
        }

        // The cast assumes the list's parent is a LinearLayoutCompat, and reassigning layoutParams
        // makes the view lay out again with the new margins.
        if (recyclerHorizontalMargin != null) {
            recyclerView.layoutParams =
                (recyclerView.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                    leftMargin = recyclerHorizontalMargin!!
                    rightMargin = recyclerHorizontalMargin!!
                }
        }

        if (recyclerTopMargin != null) {
            recyclerView.layoutParams =
                (recyclerView.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                    topMargin = recyclerTopMargin!!
                }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            with(this as BottomSheetDialog) {
                val behaviour = behavior

                if (applyWindowInsets) {
                    behaviour.peekHeight = getScreenHeight(requireActivity())
                }

                // The callback reads headerLineSeparator and roundedTopDrawable, which are only
                // assigned in onViewCreated.
                behaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // The separator is never animated when showHeaderSeparator is false.
                        if (showHeaderSeparator) {
                            when (newState) {
                                BottomSheetBehavior.STATE_EXPANDED -> {
                                    // The alpha checks stop a fade-in when the separator is
                                    // already showing, and a fade-out when it is already hidden.
                                    if (headerLineSeparator.alpha == 0.0f) {
                                        headerLineSeparator.fadeIn()
                                    }
                                }
                                BottomSheetBehavior.STATE_DRAGGING -> {
                                    if (headerLineSeparator.alpha > 0f) {
                                        headerLineSeparator.fadeOut()
                                    }
                                }
                            }
                        }
                    }
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // Between 80% and full expansion, the top radii shrink linearly from 20dp
                        // to 0. For example, slideOffset 0.9 gives 1 - 0.1/0.2 = 0.5, which is
                        // 10dp. At or below 0.8, the radii are left as they are.
                        if (slideOffset > 0.8f && slideOffset <= 1.0f) {
                            for (i in 0 until 4) {
                                // Indices 0 to 3 are the top-left and top-right x/y pairs, so the
                                // bottom corners stay square.
                                cornerRadii[i] =
                                    (1.0f - (slideOffset - 0.8f) / (1.0f - 0.8f)) * dpToPx(20)
                                // Assigning the array to cornerRadii is what pushes the new values
                                // into the drawable.
                                roundedTopDrawable.cornerRadii = cornerRadii
                            }
                        }
                    }
                })
            }
        }
    }
}
