/*
 * Supplies a ClientProvider from LinkModule.provideLinkHandler. It has no providers to resolve, so
 * get() just calls provideLogger with the stored module.
 */
package app.di;

import app.network.ClientProvider;
import javax.inject.Provider;

public final class LoggerFactory implements Provider {
  private final LinkModule module;

  public LoggerFactory(LinkModule linkModule) {
    this.module = linkModule;
  }

  public static LoggerFactory create(LinkModule linkModule) {
    return new LoggerFactory(linkModule);
  }

  /**
   * A null result is turned into a NullPointerException.
   */
  public static ClientProvider provideLogger(LinkModule linkModule) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(linkModule.provideLinkHandler());
  }

  @Override
  public ClientProvider get() {
    return provideLogger(this.module);
  }
}
