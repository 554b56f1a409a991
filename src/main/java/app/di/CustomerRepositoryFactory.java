/*
 * Supplies a WhatsNewApi by passing a Retrofit instance to WhatsNewModule.provideWhatsNewApi. The
 * constructor only stores the module and the Retrofit provider, and get() resolves Retrofit on
 * each call before forwarding to the static provideCustomerRepository.
 */
package app.di;

import app.feature.whatsnew.WhatsNewApi;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CustomerRepositoryFactory implements Provider {
  private final Provider<Retrofit> retrofitProvider;
  private final WhatsNewModule module;

  public CustomerRepositoryFactory(WhatsNewModule whatsNewModule, Provider<Retrofit> retrofitProvider) {
    this.module = whatsNewModule;
    this.retrofitProvider = retrofitProvider;
  }

  public static CustomerRepositoryFactory create(WhatsNewModule whatsNewModule, Provider<Retrofit> retrofitProvider) {
    return new CustomerRepositoryFactory(whatsNewModule, retrofitProvider);
  }

  /**
   * Non-null is enforced here: a null WhatsNewApi from the module throws NullPointerException.
   */
  public static WhatsNewApi provideCustomerRepository(WhatsNewModule whatsNewModule, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(whatsNewModule.provideWhatsNewApi(retrofit));
  }

  @Override
  public WhatsNewApi get() {
    return provideCustomerRepository(this.module, this.retrofitProvider.get());
  }
}
