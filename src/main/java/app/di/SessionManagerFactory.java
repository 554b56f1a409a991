/*
 * Supplies a BillDownloadUrlProvider, the same type AuthenticatorFactory takes as input, from an
 * Android Context via BillDownloadModule.provideBillDownloadUriProvider. The constructor stores
 * the module and the Context provider. get() resolves the Context on each call and forwards it to
 * the static provideSessionManager.
 */
package app.di;

import android.content.Context;
import bills.download.BillDownloadUrlProvider;
import javax.inject.Provider;

public final class SessionManagerFactory implements Provider {
  private final Provider<Context> contextProvider;
  private final BillDownloadModule module;

  public SessionManagerFactory(BillDownloadModule billDownloadModule, Provider<Context> contextProvider) {
    this.module = billDownloadModule;
    this.contextProvider = contextProvider;
  }

  public static SessionManagerFactory create(BillDownloadModule billDownloadModule, Provider<Context> contextProvider) {
    return new SessionManagerFactory(billDownloadModule, contextProvider);
  }

  /**
   * A null result from the module throws NullPointerException instead of being returned.
   */
  public static BillDownloadUrlProvider provideSessionManager(BillDownloadModule billDownloadModule, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(billDownloadModule.provideBillDownloadUriProvider(context));
  }

  @Override
  public BillDownloadUrlProvider get() {
    return provideSessionManager(this.module, this.contextProvider.get());
  }
}
