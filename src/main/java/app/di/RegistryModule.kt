/*
 * Wires address search. Two Retrofit APIs, AddressSuggestApi and RegistryApi, feed
 * CombinedAddressRepository, which SiteRepositoryImpl wraps for AddressSearchPresenterImpl. The
 * presenter also gets a PublishSubject of strings and the rendering Scheduler, and none of these
 * bindings is scoped.
 */
package app.di

import dagger.Module
import dagger.Provides

import app.address.AddressSuggestApi
import app.address.CombinedAddressRepository
import app.address.RegistryAddressRepository
import app.address.RegistryApi
import app.address.SiteRepository
import app.address.SiteRepositoryImpl
import app.addresssearch.AddressSearchPresenter
import app.addresssearch.AddressSearchPresenterImpl
import retrofit2.Retrofit

@Module
class RegistryModule {

    /**
     * Provides AddressSuggestApi; the RegistryApi comes from provideRegistryLookupApi below.
     */
    @Provides
    fun provideRegistryApi(retrofit: Retrofit): AddressSuggestApi =
            retrofit.create(AddressSuggestApi::class.java)

    /**
     * Resolves only while both AddressSuggestApi and RegistryApi are bound.
     */
    @Provides
    fun provideRegistryDataSource(api: AddressSuggestApi, registryApi: RegistryApi): RegistryAddressRepository =
            CombinedAddressRepository(api, registryApi)

    @Provides
    fun provideRegistryRepository(remoteDataSource: RegistryAddressRepository): SiteRepository =
            SiteRepositoryImpl(remoteDataSource)

    @Provides
    fun provideRegistryLookupApi(retrofit: Retrofit): RegistryApi =
            retrofit.create(RegistryApi::class.java)

    /**
     * A PublishSubject replays nothing, so strings pushed into it before the presenter subscribes
     * are lost.
     */
    @Provides
    fun provideRegistryRefresher(repository: SiteRepository,
                                 refreshSubject: io.reactivex.subjects.PublishSubject<String>,
                                 @RenderingScheduler scheduler: io.reactivex.Scheduler): AddressSearchPresenter =
            AddressSearchPresenterImpl(repository, refreshSubject, scheduler)

    /**
     * Every call returns a new io.reactivex.subjects.PublishSubject. The presenter only receives values if whoever pushes them
     * holds this same instance.
     */
    @Provides
    fun createRefreshSubject(): io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()
}
