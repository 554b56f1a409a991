/*
 * Forwards feature fetches to the given UsageFeaturesSource and returns its stream unchanged, with
 * no caching or mapping.
 */
package usage.repository


import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures

class UsageFeaturesRepository(
    remoteDataSource: UsageFeaturesSource,
) : UsageFeaturesRepositoryContract {
    /**
     * The field is typed as the interface, so any UsageFeaturesSource implementation can back the
     * repository.
     */
    private val source: UsageFeaturesSource = remoteDataSource

    /**
     * Fetch [EnergyIqFeatures]
     * @return Returns an observable of a [EnergyIqFeatures]
     */
    override fun fetchFeatures(): Observable<ModelResult<EnergyIqFeatures>> {
        return source.fetchFeatures()
    }
}
