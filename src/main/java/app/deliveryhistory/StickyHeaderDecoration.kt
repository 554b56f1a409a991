/*
 * Pins the current year header at the top of a RecyclerView over a blurred copy of the rows
 * scrolling beneath it, and draws dividers between delivery items. onDraw paints the dividers. On
 * its first pass with both a header and an item on screen, onDraw also records header geometry and
 * allocates the off-screen and blurred bitmaps. onDrawOver probes the top edge for a row, asks the
 * adapter for that row's header, and binds and measures a detached copy of it, cached by position.
 * It then blurs the rows under the header band and draws the header over them, pushing it up when
 * the next header arrives. Nothing is pinned until onDraw has captured geometry, and adapter
 * changes or list layout changes drop the cached header.
 */
package app.deliveryhistory

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import app.deliveryhistory.DeliveryHistoryViewHolder.DeliveryItemHolder
import app.deliveryhistory.DeliveryHistoryViewHolder.YearHeaderHolder
import app.resources.R.color as Colors
import app.resources.R.id as ViewIds
import app.ui.util.contextDpToPxInt

/**
 * Header positions come from adapter.findHeaderPosition and adapter.isHeader, and header holders
 * are created through this adapter rather than the list's recycler.
 */
class StickyHeaderDecoration(
    private val adapter: DeliveryHistoryAdapter,
    private val recyclerView: RecyclerView,
) : ItemDecoration() {
    init {
        // Only a full onChanged clears the cache; item-range notifications are not overridden and
        // leave the cached header in place.
        adapter.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                headerCache = null
            }
        })

        // A layout change can change the width the header is measured against, so the next draw
        // rebuilds and re-measures it.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> headerCache = null }

        // fillPaint later casts the background to ColorDrawable, so any other background is
        // rejected at construction.
        if (recyclerView.background !is ColorDrawable) throw IllegalArgumentException("$TAG requires the provided RecyclerView to have a background color.")
    }

    private val strokePaint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(recyclerView.context, Colors.divider)
            style = Paint.Style.STROKE
            strokeWidth = recyclerView.context.contextDpToPxInt(1).toFloat()
        }
    }

    /**
     * Alpha is forced to 255 so the rectangle fully hides the rows under the header area before
     * the blurred snapshot is drawn.
     */
    private val fillPaint by lazy {
        Paint().apply {
            color = (recyclerView.background as ColorDrawable).color
            style = Paint.Style.FILL
            alpha = 255
        }
    }

    private val headerRect by lazy {
        RectF()
    }

    /**
     * Zero means not yet measured; the item text's left edge is read once from the first item with
     * a following sibling and reused for every divider.
     */
    private var dividerStartX: Float = 0F

    private val renderScript by lazy {
        RenderScript.create(recyclerView.context.applicationContext)
    }

    /**
     * The 4dp radius is converted to pixels, e.g. 8px at density 2.0.
     */
    private val blurScript by lazy {
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript)).apply {
            val radius = recyclerView.context.contextDpToPxInt(4).toFloat()
            setRadius(radius)
        }
    }

    /**
     * Stays null until onDraw has captured geometry; a non-null value also means the lateinit
     * lists, bitmaps and allocations below are initialized. Both lists pair by index: padding
     * only, padding plus header margin, padding plus item margin.
     */
    private var startPixelCandidateList: List<Float>? = null
    private lateinit var topPixelCandidateList: List<Float>

    /**
     * Subtracted when drawing rows off-screen so a row's content lines up with the header-sized
     * bitmap at x = 0.
     */
    private var offscreenLeft: Float = 0F
    private var headerHeight: Float = 0F

    /**
     * Both bitmaps have the header's measured size; the allocations wrap them as blur input and
     * output.
     */
    private lateinit var offscreenBitmap: Bitmap
    private lateinit var offscreenCanvas: Canvas
    private lateinit var blurredBitmap: Bitmap
    private lateinit var allocationIn: Allocation
    private lateinit var allocationOut: Allocation

    /**
     * Measures a detached view as a list child would be: exact list width minus horizontal padding
     * and margins, unconstrained height. Example: width 1080, padding 16+16, margins 8+8,
     * MATCH_PARENT gives 1032. It is laid out at the origin, so its bottom equals its measured
     * height.
     */
    private fun measureAndLayout(view: View) {

        val widthSpec =
            MeasureSpec.makeMeasureSpec(recyclerView.width, MeasureSpec.EXACTLY)
        val heightSpec =
            MeasureSpec.makeMeasureSpec(recyclerView.height, MeasureSpec.UNSPECIFIED)

        val mlp: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            recyclerView.paddingLeft + recyclerView.paddingRight + mlp.marginStart +
                mlp.marginEnd,
            view.layoutParams.width
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            recyclerView.paddingTop + recyclerView.paddingBottom + mlp.topMargin +
                mlp.bottomMargin,
            view.layoutParams.height
        )
        view.measure(childWidthSpec, childHeightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Adapter position and holder of the last header built; reused while both position and view
     * type still match.
     */
    private var headerCache: Pair<Int, DeliveryHistoryViewHolder.YearHeaderHolder>? = null

    /**
     * Returns the first attached child whose decorated bounds, including margins and decoration
     * offsets, contain y. The top is inclusive and the bottom exclusive; returns null if y falls
     * past every child.
     */
    private fun findChildAt(contactPoint: Int): View? {

        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val bounds = Rect()
            recyclerView.getDecoratedBoundsWithMargins(child, bounds)

            if (bounds.bottom > contactPoint) {
                if (bounds.top <= contactPoint) {
                    return child
                }
            }
        }
        return null
    }

    /**
     * Returns null when the list has no adapter or the adapter finds no header for the item.
     * Otherwise it binds a holder that is never attached to the list.
     */
    private fun getHeaderView(itemPosition: Int): View? {
        if (recyclerView.adapter == null) return null

        val headerPosition = adapter.findHeaderPosition(itemPosition)

        if (headerPosition == RecyclerView.NO_POSITION) return null

        val headerType = adapter.getItemViewType(headerPosition)

        val cache = headerCache
        if (cache != null) {
            if (cache.first == headerPosition) {
                if (cache.second != null && cache.second?.itemViewType == headerType) {
                    return cache.second!!.itemView
                }
            }
        }

        // A cache miss creates and binds a new holder every time the pinned section or its view
        // type changes.
        val headerHolder =
            adapter.createViewHolder(recyclerView, headerType)

        adapter.onBindViewHolder(headerHolder, headerPosition)
        measureAndLayout(headerHolder.itemView)

        // The view type at a header position must create a YearHeaderHolder, or this cast throws.
        headerCache = Pair(headerPosition, headerHolder as DeliveryHistoryViewHolder.YearHeaderHolder)
        headerHolder.itemView.requestLayout()

        return headerHolder.itemView
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        var headerView: View? = null
        var firstItemView: View? = null

        for (i: Int in 0 until parent.childCount) {
            val view = parent.getChildAt(i)
            val viewHolder = parent.getChildViewHolder(view)

            // After the loop these hold the last header and last item seen, not the first.
            if (viewHolder is YearHeaderHolder) headerView = view
            else if (viewHolder is DeliveryItemHolder) firstItemView = view

            if (viewHolder is DeliveryItemHolder) {
                val nextSiblingIndex = i + 1

                if (nextSiblingIndex < parent.childCount) {

                    if (dividerStartX == 0F) {
                        dividerStartX =
                            (view.findViewById<TextView>(ViewIds.itemText)).left.toFloat()
                    }

                    val nextSibling: View? = parent.getChildAt(nextSiblingIndex)
                    if (nextSibling != null) {
                        val nextSiblingViewHolder = parent.getChildViewHolder(nextSibling)

                        if (nextSiblingViewHolder !is YearHeaderHolder) {
                            canvas.drawLine(
                                dividerStartX,
                                view.bottom.toFloat(),
                                view.right.toFloat(),
                                view.bottom.toFloat(),
                                strokePaint
                            )
                        }
                    }
                }

            }
        }

        // Geometry is captured once; later size changes are not re-read.
        if (startPixelCandidateList != null) return

        // If either kind of row is missing from the screen, capture is retried on the next frame.
        if (headerView != null && firstItemView != null) {
            val headerMarginLp =
                headerView.layoutParams as ViewGroup.MarginLayoutParams
            val itemMarginLp = firstItemView.layoutParams as
                ViewGroup.MarginLayoutParams

            val headerMarginTop = headerMarginLp.topMargin

            val headerMarginStart = headerMarginLp.marginStart
            val itemMarginTop = itemMarginLp.topMargin
            val itemMarginStart = itemMarginLp.marginStart

            offscreenLeft = headerMarginStart.toFloat()
            headerHeight = headerView.measuredHeight.toFloat()

            headerRect.left = headerMarginStart.toFloat()
            headerRect.top = headerMarginTop.toFloat()
            headerRect.right = headerRect.left + headerView.measuredWidth
            headerRect.bottom = headerRect.top + headerView.measuredHeight

            offscreenBitmap = Bitmap.createBitmap(
                headerView.measuredWidth, headerView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )

            blurredBitmap = Bitmap.createBitmap(
                headerView.measuredWidth, headerView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )

            allocationIn = Allocation.createFromBitmap(renderScript, offscreenBitmap)
            allocationOut = Allocation.createFromBitmap(renderScript, blurredBitmap)

            offscreenCanvas = Canvas(offscreenBitmap)

            // Probing three insets lets a point inside a margin gap still hit a row. Example:
            // padding 0, header margins 16 start and 8 top, item margins 0 give probes (0,0),
            // (16,8), (0,0).
            startPixelCandidateList = listOf(
                recyclerView.paddingStart.toFloat(),
                (recyclerView.paddingStart + headerMarginStart).toFloat(),
                (recyclerView.paddingStart + itemMarginStart).toFloat()
            )

            topPixelCandidateList = listOf(
                recyclerView.paddingTop.toFloat(),
                (recyclerView.paddingTop + headerMarginTop).toFloat(),
                (recyclerView.paddingTop + itemMarginTop).toFloat()
            )
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val startPixelCandidateList = startPixelCandidateList ?: return

        // The first probe that lands on a child wins.
        val child = startPixelCandidateList
            .mapIndexed { idx, px -> recyclerView.findChildViewUnder(px, topPixelCandidateList[idx]) }
            .filterNotNull()
            .firstOrNull()

        if (child == null) return

        val childAdapterPosition = recyclerView.getChildAdapterPosition(child)

        if (childAdapterPosition == RecyclerView.NO_POSITION) return

        val headerView = getHeaderView(childAdapterPosition) ?: return

        val mlp = headerView.layoutParams as MarginLayoutParams

        // Finds the row just below the pinned header's bottom edge.
        val topChild = findChildAt(recyclerView.paddingTop + headerView.bottom + mlp.topMargin) ?: return

        val isHeader: Boolean =
            adapter.isHeader(recyclerView.getChildAdapterPosition(topChild))

        // If that row is a header, the pinned header shifts up by the overlap. Example: padding 0,
        // topMargin 8, height 48, row top 40 gives 8 − (48 + 16 − 40) = −16; at row top 64 it
        // gives 8, no shift.
        val top = if (isHeader)
            (recyclerView.paddingTop + mlp.topMargin -
                (headerView.height + mlp.topMargin * 2 - topChild.top)).toFloat()
        else (mlp.topMargin + recyclerView.paddingTop).toFloat()

        val marginStart = mlp.marginStart
        val left = (marginStart + recyclerView.paddingStart).toFloat()

        val currentViewHolder = parent.getChildViewHolder(child)

        // Rows are matched by tag rather than adapter position, so tags must be consecutive
        // integers.
        if (child.tag == null)
            throw IllegalStateException("$TAG requires that the views for header items and entry items created by the RecyclerView have a valid tag")

        if (child.tag.toString().toIntOrNull() == null)
            throw IllegalStateException("$TAG requires that the tag used by the RecyclerView to tag the views for the header items and entry items be an Int")

        val viewTag: Int = child.tag.toString().toInt()
        val nextPositionView: View? = (0 until recyclerView.childCount)
            .map { recyclerView.getChildAt(it) }
            .firstOrNull {
                // Every other child with a tag must also parse as an Int, or toInt throws.
                it.tag != null &&
                    it.tag.toString().toInt() == viewTag.plus(1)
            }

        // When no row has the next tag, the blur is skipped and the previous blurredBitmap is
        // drawn unchanged.
        if (nextPositionView != null) {
            val nextViewHolder = recyclerView.getChildViewHolder(nextPositionView)
            canvas.drawRect(headerRect, fillPaint)

            // The three cases compare the top row and the next row: header then item, item then
            // item, item then header.
            val currentHeaderScrolledAway =
                currentViewHolder is DeliveryHistoryViewHolder.YearHeaderHolder &&
                    nextViewHolder is DeliveryHistoryViewHolder.DeliveryItemHolder

            val currentItemsScrolledAway =
                currentViewHolder is DeliveryHistoryViewHolder.DeliveryItemHolder &&
                    nextViewHolder is DeliveryHistoryViewHolder.DeliveryItemHolder

            val nextHeaderApproaching =
                currentViewHolder is DeliveryHistoryViewHolder.DeliveryItemHolder &&
                    nextViewHolder is DeliveryHistoryViewHolder.YearHeaderHolder

            if (currentHeaderScrolledAway) {

                // This reduces to nextPositionView.top. Example: height 48, top 30 gives 48 − 18 =
                // 30, so the row lands in the bitmap where it sits on screen.
                val translucentNextTop = headerHeight - (headerHeight - nextPositionView.top)

                // Clears the previous frame's pixels before redrawing.
                offscreenCanvas.drawColor(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.CLEAR
                )

                offscreenCanvas.save()
                offscreenCanvas.translate(
                    -offscreenLeft,
                    translucentNextTop
                )

                nextPositionView.draw(offscreenCanvas)

                offscreenCanvas.restore()
            } else if (currentItemsScrolledAway) {

                val translucentCurrentTop = child.top.toFloat()
                val translucentNextTop = headerHeight - (headerHeight - nextPositionView.top)

                offscreenCanvas.drawColor(
                    Color.TRANSPARENT,
                    PorterDuff.Mode.CLEAR
                )

                offscreenCanvas.save()
                // The current row is drawn at its own top, negative once partly scrolled off, then
                // the next row below it. Together they rebuild what lies under the header band.
                offscreenCanvas.translate(-offscreenLeft, translucentCurrentTop)
                child.draw(offscreenCanvas)
                offscreenCanvas.restore()

                offscreenCanvas.save()
                offscreenCanvas.translate(
                    -offscreenLeft,
                    translucentNextTop
                )

                nextPositionView.draw(offscreenCanvas)

                offscreenCanvas.restore()
            } else if (nextHeaderApproaching) {
                // isHeader refers to the row under the pinned header's bottom edge.
                if (isHeader) {
                    canvas.save()
                    canvas.translate(left, nextPositionView.top.toFloat())
                    // Example: headerRect top 8, height 48, next top 20 clips to y 8..36 in
                    // translated coordinates.
                    canvas.clipRect(
                        0f,
                        headerRect.top,
                        headerRect.width(),
                        headerRect.top + headerRect.height() - nextPositionView.top
                    )
                    nextPositionView.draw(canvas)
                    canvas.restore()
                }

                // Nothing is drawn off-screen here; the blur reuses the previous off-screen content.
                child.top
                offscreenCanvas
            }

            // Blurs the off-screen bitmap into blurredBitmap. In the approaching-header case the
            // bitmap keeps its previous contents.
            blurScript.setInput(allocationIn)
            blurScript.forEach(allocationOut)

            allocationOut.copyTo(blurredBitmap)
        }

        // The blurred snapshot is drawn first and the header on top at the same origin, so the
        // header sits over the blur.
        canvas.save()
        canvas.translate(left, top)
        canvas.drawBitmap(blurredBitmap, 0f, 0f, null)
        headerView.draw(canvas)
        canvas.restore()
    }

    companion object {
        /**
         * Used as the prefix of the exception messages.
         */
        private val TAG = StickyHeaderDecoration::class.simpleName.toString()
    }
}
