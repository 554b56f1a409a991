package app.di;

import app.navigation.NavigationController;
import inject.Provider;
import lifecycle.Lifecycle;

/**
 * Provides a Lifecycle from a NavigationController via NavigationModule.provideLifecycle. It takes
 * the same input type as ProfileFactory but yields a different product.
 */
public final class SettingsFactory implements Provider {
  private final NavigationModule module;
  private final Provider<NavigationController> settingsProvider;

  public SettingsFactory(NavigationModule navigationModule, Provider<NavigationController> settingsProvider) {
    this.module = navigationModule;
    this.settingsProvider = settingsProvider;
  }

  public static SettingsFactory create(NavigationModule navigationModule, Provider<NavigationController> settingsProvider) {
    return new SettingsFactory(navigationModule, settingsProvider);
  }

  public static Lifecycle provideSettings(NavigationModule navigationModule, NavigationController navigationController) {
    return checks.ProvisionChecks.requireNonNull(navigationModule.provideLifecycle(navigationController));
  }

  @Override
  public Lifecycle get() {
    return provideSettings(this.module, this.settingsProvider.get());
  }
}
