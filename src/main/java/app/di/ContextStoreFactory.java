/*
 * Supplies a LabelPair by handing an Android Context to NetworkModule.provideBaseUrlProvider.
 * get() pulls the Context from its provider on every call and delegates to provideStore.
 */
package app.di;

import android.content.Context;
import app.labels.LabelPair;
import javax.inject.Provider;

public final class ContextStoreFactory implements Provider {
  private final Provider<Context> contextProvider;
  private final NetworkModule module;

  public ContextStoreFactory(NetworkModule networkModule, Provider<Context> contextProvider) {
    this.module = networkModule;
    this.contextProvider = contextProvider;
  }

  public static ContextStoreFactory create(NetworkModule networkModule, Provider<Context> contextProvider) {
    return new ContextStoreFactory(networkModule, contextProvider);
  }

  /**
   * Throws NullPointerException via checkNotNullFromProvides when the module returns null for the
   * given Context.
   */
  public static LabelPair provideStore(NetworkModule networkModule, Context context) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(networkModule.provideBaseUrlProvider(context));
  }

  @Override
  public LabelPair get() {
    return provideStore(this.module, this.contextProvider.get());
  }
}
