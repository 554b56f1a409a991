/*
 * Pairs a fixed NavigationModule with a NavigationController provider. get() resolves the
 * controller and delegates to the static provideProfile, which calls provideFeatureNavigator and
 * rejects a null result.
 */
package app.di;

import app.navigation.NavigationController;
import javax.inject.Provider;
import app.menu.MenuListener;

/**
 * Provides the MenuListener made by NavigationModule.provideFeatureNavigator from a
 * NavigationController, which is resolved anew on every get().
 */
public final class ProfileFactory implements Provider {
  private final NavigationModule module;
  private final Provider<NavigationController> navigationControllerProvider;

  public ProfileFactory(NavigationModule navigationModule, Provider<NavigationController> navigationControllerProvider) {
    this.module = navigationModule;
    this.navigationControllerProvider = navigationControllerProvider;
  }

  /**
   * create() is a plain constructor call and neither resolves nor validates the provider.
   */
  public static ProfileFactory create(NavigationModule navigationModule, Provider<NavigationController> navigationControllerProvider) {
    return new ProfileFactory(navigationModule, navigationControllerProvider);
  }

  /**
   * A null MenuListener from the module raises NullPointerException through
   * checkNotNullFromProvides rather than being returned.
   */
  public static MenuListener provideProfile(NavigationModule navigationModule, NavigationController navigationController) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(navigationModule.provideFeatureNavigator(navigationController));
  }

  @Override
  public MenuListener get() {
    return provideProfile(this.module, this.navigationControllerProvider.get());
  }
}
