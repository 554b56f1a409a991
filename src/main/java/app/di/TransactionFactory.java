package app.di;

import inject.Provider;
import lpg.BaseLpgOrderPresenter;
import lpg.feature.LpgOrderDataProvider;
import io.reactivex.Scheduler;
import vulnerability.VulnerabilityQuestionnaireView;

public final class TransactionFactory implements Provider {
  /**
   * Holds no fields. The caller supplies the LpgModule and all three dependencies, in the order
   * the module method takes them.
   */
  public static BaseLpgOrderPresenter provideTransaction(LpgModule lpgModule, LpgOrderDataProvider lpgOrderDataProvider, VulnerabilityQuestionnaireView vulnerabilityQuestionnaireView, Scheduler scheduler) {
    return checks.ProvisionChecks.requireNonNull(lpgModule.provideLpgWidgetNavigationPresenter(lpgOrderDataProvider, vulnerabilityQuestionnaireView, scheduler));
  }
}
