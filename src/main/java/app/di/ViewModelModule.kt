/*
 * Builds the ViewModelProvider.Factory from a Dagger map keyed by ViewModel class. Each @Binds
 * @IntoMap method below adds one entry, whose value is a Provider for a ViewModel supplied by
 * another module. The @Multibinds declaration makes the map exist even with no entries. The
 * companion's provider hands the collected Provider map to ViewModelFactory, which creates a
 * ViewModel when one is asked for.
 */
package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billperiod.ZalleRelViewModel
import app.profile2.AccountSettingsViewModel
import app.profile2.EditAccountEmailViewModel
import app.profile2.EditPostalAddressViewModel
import app.profile2.ProfileMenuViewModel
import app.state.ViewModelFactory
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import dagger.multibindings.Multibinds
import javax.inject.Provider
import nz.co.sydedex.feature.account.profile.account.ui.AccountViewModel
import profile.viewmodel.UserProfileViewModel

/**
 * The ViewModelProvider.Factory that screens and widgets inject: it creates each ViewModel from
 * the provider registered for its class. The ViewModels themselves are provided (as their own
 * type) by the feature modules; each gets an entry here.
 */
@Module
abstract class ViewModelModule {

    /** Declares the map, so that the factory works while it is still empty. */
    @Multibinds
    abstract fun viewModels(): Map<Class<out ViewModel>, ViewModel>

    /**
     * Each key must be unique in the map, because Dagger rejects a duplicate map key when it
     * builds the graph. The key names the same class as the parameter, so a ViewModel is found
     * under its own class.
     */
    @Binds @IntoMap @ViewModelKey(ZalleRelViewModel::class)
    abstract fun bindZalleRelViewModel(viewModel: ZalleRelViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(propertyprofile.PropertyProfilePresenter::class)
    abstract fun bindPropertyProfileViewModel(viewModel: propertyprofile.PropertyProfilePresenter): ViewModel

    @Binds @IntoMap @ViewModelKey(UserProfileViewModel::class)
    abstract fun bindUserProfileViewModel(viewModel: UserProfileViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AccountSettingsViewModel::class)
    abstract fun bindAccountSettingsViewModel(viewModel: AccountSettingsViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(AccountViewModel::class)
    abstract fun bindAccountViewModel(viewModel: AccountViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EditAccountEmailViewModel::class)
    abstract fun bindEditAccountEmailViewModel(viewModel: EditAccountEmailViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(EditPostalAddressViewModel::class)
    abstract fun bindEditPostalAddressViewModel(viewModel: EditPostalAddressViewModel): ViewModel

    @Binds @IntoMap @ViewModelKey(ProfileMenuViewModel::class)
    abstract fun bindProfileMenuViewModel(viewModel: ProfileMenuViewModel): ViewModel

    /**
     * CurrentBillPresenter is registered under its own class, so a screen must ask the factory for
     * exactly that class to get it.
     */
    @Binds @IntoMap @ViewModelKey(app.bills.presentation.CurrentBillPresenter::class)
    abstract fun bindNpaCurrentBillViewModel(viewModel: app.bills.presentation.CurrentBillPresenter): ViewModel

    companion object {
        @Provides
        fun provideViewModelFactory(
            creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
        ): ViewModelProvider.Factory = ViewModelFactory(creators)
    }
}
