/*
 * Hands getWidget straight to the remote source, with no caching or mapping.
 */
package naturalgas.billperiod2

class NaturalGasBillPeriodRepositoryImpl(
    private val remoteDataSource: NaturalGasBillPeriodDataSource
) : NaturalGasBillPeriodRepository {
    override fun getWidget() = remoteDataSource.getWidget()
}
