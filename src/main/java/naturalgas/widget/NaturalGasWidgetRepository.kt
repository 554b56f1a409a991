/*
 * Serves the natural gas widget by passing the call straight to the remote source.
 */
package naturalgas.widget

class NaturalGasWidgetRepository(
    private val remoteDataSource: NaturalGasWidgetRemoteSource
) : NaturalGasWidgetSource {

    override fun fetchWidget() = remoteDataSource.fetchWidget()
}
