package app.di;

import app.navigation.NavigationController;
import inject.Provider;
import navigator.FeatureNavigator;

/**
 * Provides the FeatureNavigator made by NavigationModule.provideFeatureNavigator from a
 * NavigationController, which is resolved anew on every get().
 */
public final class ProfileFactory implements Provider {
  private final NavigationModule module;
  private final Provider<NavigationController> profileProvider;

  public ProfileFactory(NavigationModule navigationModule, Provider<NavigationController> profileProvider) {
    this.module = navigationModule;
    this.profileProvider = profileProvider;
  }

  public static ProfileFactory create(NavigationModule navigationModule, Provider<NavigationController> profileProvider) {
    return new ProfileFactory(navigationModule, profileProvider);
  }

  public static FeatureNavigator provideProfile(NavigationModule navigationModule, NavigationController navigationController) {
    return checks.ProvisionChecks.requireNonNull(navigationModule.provideFeatureNavigator(navigationController));
  }

  @Override
  public FeatureNavigator get() {
    return provideProfile(this.module, this.profileProvider.get());
  }
}
