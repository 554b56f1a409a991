/*
 * Converts MeterReadingApi's Single calls into Observable ModelResult streams through
 * toResultWithCustomizedError, so each call's outcome reaches callers as a result value. The class
 * is open, so it can be subclassed.
 */
package usage.meterread

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResultWithCustomizedError
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel

open class MeterReadingRemoteDataSourceImpl(
    private val api: MeterReadingApi
) : MeterReadingRemoteDataSource {
  /**
   * The payload is passed unchanged to the API, which sends it as the request body.
   */
  override fun submitMeterReadings(
      meterReadingsPayLoad: SubmitMeterReadingPayLoadModel
  ): Observable<ModelResult<MeterReadingResponseModel>> =
      api.submitMeterRead(meterReadingsPayLoad).toResultWithCustomizedError()

  override fun getSiteMeters(): Observable<ModelResult<MeterReadingModel>> =
      api.getSiteMeters().toResultWithCustomizedError()

}
