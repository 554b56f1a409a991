/*
 * Paints a pull-to-load indicator onto a canvas that the caller supplies, and asks for more data
 * once scrolling reaches a limit. updateProgress turns the scroll position into a progress
 * fraction and moves NORMAL or ERROR to LOADING when it falls below 0.1. draw then picks the child
 * view for the current state and centres it on centerDrawingPoint, shifting it sideways while the
 * scroll is inside the overscroll range. The owner drives everything through setState, setLocked,
 * the view setters and the centre point.
 */
package nz.co.brarora.appcommons.chart.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.chart.listener.LoadingListener

class ProgressiveLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var pullToLoadView: View? = null
    private var loadingView: View? = null
    private var endView: View? = null
    private var errorView: View? = null
    private var listener: LoadingListener? = null
    /**
     * While true, updateProgress ignores scrolling, so progress and state stay as they are.
     */
    private var locked: Boolean = false
    /**
     * Picks which direction of scroll counts: true measures the range on the side above maxScroll,
     * false on the side below it.
     */
    private var loadingOnTheLeft = true
    private var state: LoadingState = LoadingState.NORMAL

    /**
     * Canvas point on which every state view is centred, set by setCenterDrawingPoint.
     */
    private var centerDrawingPoint = PointF()

    /**
     * New children are added INVISIBLE, so the layout's own child drawing skips them and only the
     * draw methods here paint them.
     */
    private fun replaceView(view: View?, newView: View) {
        view?.let {
            removeView(view)
        }
        newView.let {
            it.visibility = INVISIBLE
            addView(it)
        }
        requestLayout()
    }

    private fun drawEndView(
        canvas: Canvas,
        delta: Float,
        progressiveLoadOverScroll: Float
    ) {
        endView?.let {
            // Offsets that put the view's measured centre on the centre point, e.g. a width of 80
            // at x 300 gives 260.
            val diffX = centerDrawingPoint.x - it.measuredWidth * 0.5f
            val diffY = centerDrawingPoint.y - it.measuredHeight * 0.5f
            // Inside the overscroll range the view slides with the scroll. For example, on the
            // right side with a range of 200 and a delta of 100, it shifts by 100.
            if (loadingOnTheLeft && (delta > -progressiveLoadOverScroll) || !loadingOnTheLeft && (delta < progressiveLoadOverScroll)) {
                val deltaNew = when {
                    loadingOnTheLeft -> -(progressiveLoadOverScroll + delta)
                    else -> progressiveLoadOverScroll - delta
                }
                canvas.translate(deltaNew, 0f)
                canvas.translate(diffX, diffY)
                it.draw(canvas)
                // Undoes both translations in reverse order, so the canvas ends where it started
                // without save and restore.
                canvas.translate(-diffX, -diffY)
                canvas.translate(-deltaNew, 0f)
            } else {
                canvas.translate(diffX, diffY)
                it.draw(canvas)
                canvas.translate(-diffX, -diffY)
            }
        }
    }

    private fun drawLoadingView(
        canvas: Canvas,
        delta: Float,
        progressiveLoadOverScroll: Float
    ) {
        // Uses save and restore here instead of reverse translations, because the offsets depend
        // on the loading view's layout bounds.
        canvas.save()
        centerDrawingPoint.apply {
            canvas.translate(
                x - (loadingView!!.left + loadingView!!.right) * 0.5f,
                y - (loadingView!!.top + loadingView!!.bottom) * 0.5f
            )
        }

        if (loadingOnTheLeft && (delta > -progressiveLoadOverScroll) || !loadingOnTheLeft && (delta < progressiveLoadOverScroll)) {
            val deltaNew = when {
                loadingOnTheLeft -> -(progressiveLoadOverScroll + delta)
                else -> progressiveLoadOverScroll - delta
            }
            canvas.translate(
                deltaNew,
                0f
            )
            loadingView?.draw(canvas)
        } else {
            loadingView?.draw(canvas)
        }

        canvas.restore()
    }

    private fun drawErrorOrNormalView(
        canvas: Canvas,
        delta: Float,
        progressiveLoadOverScroll: Float
    ) {
        val view: View? = when (state) {
            LoadingState.NORMAL -> pullToLoadView
            else -> errorView
        }
        view?.let {
            val diffX = centerDrawingPoint.x - it.measuredWidth * 0.5f
            val diffY = centerDrawingPoint.y - it.measuredHeight * 0.5f
            if (loadingOnTheLeft && (delta > -progressiveLoadOverScroll) || !loadingOnTheLeft && (delta < progressiveLoadOverScroll)) {
                val deltaNew = when {
                    loadingOnTheLeft -> -(progressiveLoadOverScroll + delta)
                    else -> progressiveLoadOverScroll - delta
                }
                canvas.translate(deltaNew, 0f)
                canvas.translate(diffX, diffY)
                // The pull or error view fades with progress, e.g. a progress of 0.5 gives an
                // alpha of 127.
                canvas.saveLayerAlpha(
                    0f, 0f, it.right.toFloat(), it.bottom.toFloat(),
                    (255f * progress).toInt(),
                    Canvas.ALL_SAVE_FLAG
                )
                it.draw(canvas)
                canvas.restore()
                canvas.translate(-diffX, -diffY)
                canvas.translate(-deltaNew, 0f)

                canvas.save()
                canvas.translate(deltaNew, 0f)
                // The loading view is drawn on top, scaled by 1 minus progress around the centre.
                // It grows from nothing as the other view fades, e.g. to a quarter size at a
                // progress of 0.75.
                canvas.scale(
                    1.0f - progress, 1.0f - progress,
                    centerDrawingPoint.x, centerDrawingPoint.y
                )
                centerDrawingPoint.apply {
                    canvas.translate(
                        x - (loadingView!!.left + loadingView!!.right) * 0.5f,
                        y - (loadingView!!.top + loadingView!!.bottom) * 0.5f
                    )
                }
                loadingView?.draw(canvas)
                canvas.restore()
            } else {
                canvas.translate(diffX, diffY)
                it.draw(canvas)
                canvas.translate(-diffX, -diffY)
            }
        }
    }

    /**
     * Runs from 1 at the far edge of the range down to 0 at maxScroll, and drives the fade and
     * scale in drawErrorOrNormalView.
     */
    private var progress: Float = 1.0f

    fun draw(
        canvas: Canvas, scrollX: Int, maxScrollWithProgressiveLoading: Float, progressiveLoadOverScroll: Float
    ) {
        // Positive when scrollX is below maxScroll.
        val delta = maxScrollWithProgressiveLoading - scrollX
        when (state) {
            LoadingState.NORMAL, LoadingState.ERROR -> drawErrorOrNormalView(
                canvas,
                delta,
                progressiveLoadOverScroll
            )
            LoadingState.LOADING -> drawLoadingView(
                canvas,
                delta,
                progressiveLoadOverScroll
            )
            LoadingState.END -> drawEndView(
                canvas,
                delta,
                progressiveLoadOverScroll
            )
        }
    }

    constructor(context: Context) : this(context, null)

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun updateProgress(
        scrollX: Int, maxScrollWithProgressiveLoading: Float, progressiveLoadingOverScrollAmount: Float
    ) {
        if (locked) {
            return
        }
        val delta = maxScrollWithProgressiveLoading - scrollX
        // Checks that the scroll lies within the overscroll range on the chosen side.
        if (loadingOnTheLeft && (delta > -progressiveLoadingOverScrollAmount) || !loadingOnTheLeft && (delta < progressiveLoadingOverScrollAmount)) {
            val progressiveLoadOverScrollAmountNew = when {
                loadingOnTheLeft -> -progressiveLoadingOverScrollAmount
                else -> progressiveLoadingOverScrollAmount
            }
            // Example, right side: with max 1000 and a range of 200, scrollX 900 gives 100/200 =
            // 0.5, and scrollX 985 gives 0.075, which triggers loading.
            progress = delta / progressiveLoadOverScrollAmountNew
            // Only NORMAL or ERROR can switch, so further scroll updates while loading or at the
            // end do not call onLoadMore again. Leaving LOADING needs setState.
            if (progress < 0.1f && (state == LoadingState.NORMAL || state == LoadingState.ERROR)) {
                state = LoadingState.LOADING
                listener?.onLoadMore()
                invalidate()
            }
        } else {
            // Outside the range, progress returns to 1: the pull view is fully opaque and the
            // loading view shrinks to zero scale.
            progress = 1.0f
        }
    }

    fun setCenterDrawingPoint(centerX: Float, centerY: Float) {
        centerDrawingPoint.x = centerX
        centerDrawingPoint.y = centerY
    }

    fun setEndView(endView: View) {
        replaceView(this.endView, endView)
        this.endView = endView
    }

    fun setErrorView(errorView: View) {
        replaceView(this.errorView, errorView)
        this.errorView = errorView
    }

    fun setListener(listener: LoadingListener) {
        this.listener = listener
    }

    fun setLoadingOnTheLeft(loadingOnTheLeft: Boolean) {
        this.loadingOnTheLeft = loadingOnTheLeft
    }

    fun setLoadingView(loadingView: View) {
        replaceView(this.loadingView, loadingView)
        this.loadingView = loadingView
    }

    fun setPullToLoadView(pullToLoadView: View) {
        replaceView(this.pullToLoadView, pullToLoadView)
        this.pullToLoadView = pullToLoadView
    }

    /**
     * Requests layout and a redraw so the next draw call uses the view for the new state.
     */
    fun setState(newState: LoadingState) {
        this.state = newState
        requestLayout()
        invalidate()
    }

    enum class LoadingState {
        NORMAL, LOADING, ERROR, END
    }
}
