package app.chart.listener

/**
 * Told by a ProgressiveLoadingView when the user pulls the chart past its end to load more.
 */
interface LoadingListener {
    fun onLoadMore()
}
