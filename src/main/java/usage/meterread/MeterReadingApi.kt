package usage.meterread

import io.reactivex.Single
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingResponseModel
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.SubmitMeterReadingPayLoadModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MeterReadingApi {

  /**
   * submitMeterRead sends the whole payload model through the Body parameter. Both calls share the
   * "meterRead" path prefix.
   */
  @POST("meterRead")
  fun submitMeterRead(
      @Body meterReadingPayLoad: SubmitMeterReadingPayLoadModel
  ): Single<MeterReadingResponseModel>

  @GET("meterRead/site-meters")
  fun getSiteMeters(): Single<MeterReadingModel>

}
