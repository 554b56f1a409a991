/*
 * Writes a fetched EIQ2Model into a single-item cache; a null model completes at once and leaves
 * the cache untouched.
 */
package app.dashboard.data

import app.dashboard7.EiqModelMapper
import cache.SingleItemCache
import io.reactivex.Completable
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model

class DrdCacheStore(private val cache: SingleItemCache<EIQ2Model>) : EiqModelMapper {

    override fun map(model: EIQ2Model?): Completable = model?.let { cache.put(it) } ?: Completable.complete()

}
