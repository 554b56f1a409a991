package app.setters;

/**
 * Static helper that fills a field of AlviRixFragment, which needs no import because it is
 * in this package.
 */
public final class ServiceWiring {

  /**
   * Assigns with no null check, so a null model clears the field and a second call replaces the
   * first.
   */
  public static void setServiceModel(AlviRixFragment setter, AlviRixPresenter model) {
    setter.presenter = model;
  }
}
