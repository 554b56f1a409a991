/*
 * Offers a single static method that passes an LpgOrderDataProvider, a
 * VulnerabilityQuestionnaireView and a Scheduler to LpgModule.provideLpgWidgetNavigationPresenter.
 * It returns the BaseLpgOrderPresenter, throwing NullPointerException if it is null.
 */
package app.di;

import lpg.BaseLpgOrderPresenter;
import lpg.feature.LpgOrderDataProvider;
import io.reactivex.Scheduler;
import vulnerability.VulnerabilityQuestionnaireView;

public final class TransactionFactory {
  public static BaseLpgOrderPresenter provideTransaction(LpgModule lpgModule, LpgOrderDataProvider lpgOrderDataProvider, VulnerabilityQuestionnaireView vulnerabilityQuestionnaireView, Scheduler scheduler) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(lpgModule.provideLpgWidgetNavigationPresenter(lpgOrderDataProvider, vulnerabilityQuestionnaireView, scheduler));
  }
}
