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
  private final Provider<NavigationController> profileProvider;

  public ProfileFactory(NavigationModule navigationModule, Provider<NavigationController> profileProvider) {
    this.module = navigationModule;
    this.profileProvider = profileProvider;
  }

  public static ProfileFactory create(NavigationModule navigationModule, Provider<NavigationController> profileProvider) {
    return new ProfileFactory(navigationModule, profileProvider);
  }

  public static MenuListener provideProfile(NavigationModule navigationModule, NavigationController navigationController) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(navigationModule.provideFeatureNavigator(navigationController));
  }

  @Override
  public MenuListener get() {
    return provideProfile(this.module, this.profileProvider.get());
  }
}
