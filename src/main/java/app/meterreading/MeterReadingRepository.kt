/*
 * Overrides the site meter fetch so every emitted meter reading model has isSubmitted forced to
 * false before being wrapped into a ModelResult stream.
 */
package app.meterreading

import usage.meterread.MeterReadingApi
import usage.meterread.MeterReadingRemoteDataSourceImpl
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model.MeterReadingModel
import app.ui.util.ModelResult

class MeterReadingRepository(private val api: MeterReadingApi) : MeterReadingRemoteDataSourceImpl(api) {
    override fun getSiteMeters(): Observable<ModelResult<MeterReadingModel>> {
         return api.getSiteMeters().map { it.copy(isSubmitted = false) }.toResult()
    }

}
