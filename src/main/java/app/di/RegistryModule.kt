package app.di

import app.address.AddressSuggestApi
import app.address.CombinedAddressRepository
import app.address.RegistryAddressRepository
import app.address.RegistryApi
import app.address.SiteRepository
import app.address.SiteRepositoryImpl
import app.addresssearch.AddressSearchPresenter
import app.addresssearch.AddressSearchPresenterImpl
import retrofit2.Retrofit

class RegistryModule {

    fun provideRegistryApi(retrofit: Retrofit): AddressSuggestApi =
            retrofit.create(AddressSuggestApi::class.java)

    /**
     * Both APIs come from the same Retrofit, so they share its base URL and client settings.
     */
    fun provideRegistryDataSource(api: AddressSuggestApi, registryApi: RegistryApi): RegistryAddressRepository =
            CombinedAddressRepository(api, registryApi)

    fun provideRegistryRepository(remoteDataSource: RegistryAddressRepository): SiteRepository =
            SiteRepositoryImpl(remoteDataSource)

    fun provideRegistryLookupApi(retrofit: Retrofit): RegistryApi =
            retrofit.create(RegistryApi::class.java)

    fun provideRegistryRefresher(repository: SiteRepository,
                                 refreshSubject: jc.b_2<String>,
                                 scheduler: nb.q_2): AddressSearchPresenter =
            AddressSearchPresenterImpl(repository, refreshSubject, scheduler)

    /**
     * Every call returns a new jc.b_2. The presenter only receives values if whoever pushes them
     * holds this same instance.
     */
    fun createRefreshSubject(): jc.b_2<String> = jc.b_2.z0()
}
