/*
 * Maps a nullable EIQ2Model into work whose only outcome is a Completable.
 */
package app.dashboard7

import io.reactivex.Completable
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model

interface EiqModelMapper {
    fun map(model: EIQ2Model?): Completable
}
