package usage.repository

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures

/**
 * Source of EnergyIq features, with the outcome carried in a ModelResult.
 */
interface UsageFeaturesSource {

    /**
     * Get EnergyIq features
     * @return Returns an observable of a [EnergyIqFeatures]
     */
    fun fetchFeatures(): Observable<ModelResult<EnergyIqFeatures>>
}
