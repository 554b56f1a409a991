/*
 * Remote source for meter readings that inherits site-meter fetching from MeterReadingSource and
 * adds submission of a reading payload. Both results are wrapped as an Observable of ModelResult.
 */
package usage.meterread

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel

interface MeterReadingRemoteDataSource : MeterReadingSource {
  fun submitMeterReadings(
      meterReadingsPayLoad: SubmitMeterReadingPayLoadModel
  ): Observable<ModelResult<MeterReadingResponseModel>>

}
