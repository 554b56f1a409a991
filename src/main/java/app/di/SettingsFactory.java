/*
 * Holds a NavigationModule and a NavigationController provider. get() resolves the controller on
 * each call and passes it to the static provideSettings, which calls provideLifecycle and
 * null-checks the ActivityNavigator.
 */
package app.di;

import app.navigation.NavigationController;
import javax.inject.Provider;
import app.activity.ActivityNavigator;

/**
 * Provides an ActivityNavigator from a NavigationController via NavigationModule.provideLifecycle. It takes
 * the same input type as ProfileFactory but yields a different product.
 */
public final class SettingsFactory implements Provider {
  private final NavigationModule module;
  private final Provider<NavigationController> navigationControllerProvider;

  public SettingsFactory(NavigationModule navigationModule, Provider<NavigationController> navigationControllerProvider) {
    this.module = navigationModule;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  /**
   * create() only wraps the constructor, and the controller provider is not resolved until get().
   */
  public static SettingsFactory create(NavigationModule navigationModule, Provider<NavigationController> navigationControllerProvider) {
    return new SettingsFactory(navigationModule, navigationControllerProvider);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides if provideLifecycle returns null.
   */
  public static ActivityNavigator provideSettings(NavigationModule navigationModule, NavigationController navigationController) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(navigationModule.provideLifecycle(navigationController));
  }

  @Override
  public ActivityNavigator get() {
    return provideSettings(this.module, this.navigationControllerProvider.get());
  }
}
