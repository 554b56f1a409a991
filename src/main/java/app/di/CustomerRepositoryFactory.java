package app.di;

import app.feature.whatsnew.WhatsNewApi;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Creates the WhatsNewApi from a Retrofit via WhatsNewModule.provideWhatsNewApi. The Retrofit is
 * fetched from its provider on every get() and is never held here.
 */
public final class CustomerRepositoryFactory implements Provider {
  private final Provider<Retrofit> customerProvider;
  private final WhatsNewModule module;

  public CustomerRepositoryFactory(WhatsNewModule whatsNewModule, Provider<Retrofit> customerProvider) {
    this.module = whatsNewModule;
    this.customerProvider = customerProvider;
  }

  public static CustomerRepositoryFactory create(WhatsNewModule whatsNewModule, Provider<Retrofit> customerProvider) {
    return new CustomerRepositoryFactory(whatsNewModule, customerProvider);
  }

  public static WhatsNewApi provideCustomerRepository(WhatsNewModule whatsNewModule, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(whatsNewModule.provideWhatsNewApi(retrofit));
  }

  @Override
  public WhatsNewApi get() {
    return provideCustomerRepository(this.module, this.customerProvider.get());
  }
}
