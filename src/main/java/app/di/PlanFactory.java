/*
 * Builds a WhatsNewPresenter through WhatsNewModule.provideWhatsNewPresenter from a
 * WhatsNewRepository, WhatsNewListener, ErrorHandler and Scheduler. The instance stores the module
 * and four providers. get() resolves them in the module's parameter order before calling the
 * static providePlan, which also null-checks the presenter.
 */
package app.di;

import analytics.ErrorHandler;
import app.feature.whatsnew.WhatsNewRepository;
import app.whatsnew.WhatsNewListener;
import javax.inject.Provider;
import io.reactivex.Scheduler;
import whatsnew.presentation.WhatsNewPresenter;

public final class PlanFactory implements Provider {
  private final Provider<Scheduler> schedulerProvider;
  private final Provider<WhatsNewListener> listenerProvider;
  private final WhatsNewModule module;
  private final Provider<WhatsNewRepository> whatsNewRepositoryProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;

  /**
   * Only stores the providers, and none is called until get(). The field declaration order differs
   * from this parameter order and has no effect.
   */
  public PlanFactory(WhatsNewModule whatsNewModule, Provider<WhatsNewRepository> whatsNewRepositoryProvider, Provider<WhatsNewListener> listenerProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<Scheduler> schedulerProvider) {
    this.module = whatsNewModule;
    this.whatsNewRepositoryProvider = whatsNewRepositoryProvider;
    this.listenerProvider = listenerProvider;
    this.errorHandlerProvider = errorHandlerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static PlanFactory create(WhatsNewModule whatsNewModule, Provider<WhatsNewRepository> whatsNewRepositoryProvider, Provider<WhatsNewListener> listenerProvider, Provider<ErrorHandler> errorHandlerProvider, Provider<Scheduler> schedulerProvider) {
    return new PlanFactory(whatsNewModule, whatsNewRepositoryProvider, listenerProvider, errorHandlerProvider, schedulerProvider);
  }

  /**
   * Forwards all four values unchanged. A null presenter from the module throws
   * NullPointerException.
   */
  public static WhatsNewPresenter providePlan(WhatsNewModule whatsNewModule, WhatsNewRepository whatsNewRepository, WhatsNewListener whatsNewListener, ErrorHandler errorHandler, Scheduler scheduler) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(whatsNewModule.provideWhatsNewPresenter(whatsNewRepository, whatsNewListener, errorHandler, scheduler));
  }

  @Override
  public WhatsNewPresenter get() {
    // Each of the four providers is queried once per get(), left to right.
    return providePlan(this.module, this.whatsNewRepositoryProvider.get(), this.listenerProvider.get(), this.errorHandlerProvider.get(), this.schedulerProvider.get());
  }
}
