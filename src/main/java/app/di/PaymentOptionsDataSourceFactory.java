/*
 * Supplies a PaymentOptionsCache by giving a KeyedCache<String, Object> to
 * PaymentsModule.provideOptionsLocalSource. get() resolves the cache through sessionDataProvider
 * on each call and delegates to the static provideDataSource.
 */
package app.di;

import cache.KeyedCache;
import javax.inject.Provider;
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsCache;

public final class PaymentOptionsDataSourceFactory implements Provider {
  private final PaymentsModule module;
  /**
   * Yields the String-to-Object keyed cache that the module builds the PaymentOptionsCache from.
   */
  private final Provider<KeyedCache<String, Object>> sessionDataProvider;

  public PaymentOptionsDataSourceFactory(PaymentsModule paymentsModule, Provider<KeyedCache<String, Object>> sessionDataProvider) {
    this.module = paymentsModule;
    this.sessionDataProvider = sessionDataProvider;
  }

  public static PaymentOptionsDataSourceFactory create(PaymentsModule paymentsModule, Provider<KeyedCache<String, Object>> sessionDataProvider) {
    return new PaymentOptionsDataSourceFactory(paymentsModule, sessionDataProvider);
  }

  /**
   * A null return from the module throws NullPointerException via checkNotNullFromProvides.
   */
  public static PaymentOptionsCache provideDataSource(PaymentsModule paymentsModule, KeyedCache<String, Object> keyedCache) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(paymentsModule.provideOptionsLocalSource(keyedCache));
  }

  @Override
  public PaymentOptionsCache get() {
    return provideDataSource(this.module, this.sessionDataProvider.get());
  }
}
