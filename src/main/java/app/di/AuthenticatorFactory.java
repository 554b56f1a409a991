/*
 * Supplies an AuthenticatedBillDownloadProvider by handing a GenesisAuthenticationProvider and a
 * BillDownloadUrlProvider to BillDownloadModule.provideBillDownloadRequestProvider. The instance
 * form holds the module and two providers and resolves both providers on each get(). The static
 * form takes ready values, so callers without providers can reach the same module call.
 */
package app.di;

import bills.download.AuthenticatedBillDownloadProvider;
import bills.download.BillDownloadUrlProvider;
import javax.inject.Provider;
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider;

public final class AuthenticatorFactory implements Provider {
  private final Provider<GenesisAuthenticationProvider> authenticationProvider;
  private final Provider<BillDownloadUrlProvider> urlProviderProvider;
  private final BillDownloadModule module;

  public AuthenticatorFactory(BillDownloadModule billDownloadModule, Provider<GenesisAuthenticationProvider> authenticationProvider, Provider<BillDownloadUrlProvider> urlProviderProvider) {
    this.module = billDownloadModule;
    this.authenticationProvider = authenticationProvider;
    this.urlProviderProvider = urlProviderProvider;
  }

  public static AuthenticatorFactory create(BillDownloadModule billDownloadModule, Provider<GenesisAuthenticationProvider> authenticationProvider, Provider<BillDownloadUrlProvider> urlProviderProvider) {
    return new AuthenticatorFactory(billDownloadModule, authenticationProvider, urlProviderProvider);
  }

  /**
   * If the module method returns null, checkNotNullFromProvides throws NullPointerException, so
   * this method never returns null.
   */
  public static AuthenticatedBillDownloadProvider provideAuthenticator(BillDownloadModule billDownloadModule, GenesisAuthenticationProvider genesisAuthenticationProvider, BillDownloadUrlProvider billDownloadUrlProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(billDownloadModule.provideBillDownloadRequestProvider(genesisAuthenticationProvider, billDownloadUrlProvider));
  }

  @Override
  public AuthenticatedBillDownloadProvider get() {
    // The arguments follow the module method's order: authentication provider first, then URL
    // provider. Each provider is queried again on every call.
    return provideAuthenticator(this.module, this.authenticationProvider.get(), this.urlProviderProvider.get());
  }
}
