/*
 * Builds a BillSummaryPresenter through BillsModule.provideWidgetPresenter from six inputs: a
 * BillSummarySource, a Resettable, PaymentSetupCallbacks, PaymentSetupActions, a
 * BillSummaryNavigator and a Scheduler. The instance holds the module with one provider per input
 * and resolves all six on each get(). The static providePricing takes resolved values, calls the
 * module in the same order and null-checks the presenter.
 */
package app.di;

import app.billsummary.presenter.BillSummaryNavigator;
import app.billsummary.presenter.BillSummaryPresenter;
import app.core.network.Resettable;
import bills.data.BillSummarySource;
import bills.payment.PaymentSetupActions;
import bills.payment.PaymentSetupCallbacks;
import javax.inject.Provider;
import io.reactivex.Scheduler;

public final class PricingFactory implements Provider {
  private final Provider<Resettable> resettableProvider;
  private final Provider<Scheduler> schedulerProvider;
  private final BillsModule module;
  private final Provider<BillSummaryNavigator> navigatorProvider;
  private final Provider<BillSummarySource> summarySourceProvider;
  private final Provider<PaymentSetupActions> setupActionsProvider;
  private final Provider<PaymentSetupCallbacks> setupCallbacksProvider;

  /**
   * Parameter order is summary source, Resettable, callbacks, actions, navigator, Scheduler, and
   * create() and get() keep it. The fields are declared in another order, which has no effect.
   */
  public PricingFactory(BillsModule billsModule, Provider<BillSummarySource> summarySourceProvider, Provider<Resettable> resettableProvider, Provider<PaymentSetupCallbacks> setupCallbacksProvider, Provider<PaymentSetupActions> setupActionsProvider, Provider<BillSummaryNavigator> navigatorProvider, Provider<Scheduler> schedulerProvider) {
    this.module = billsModule;
    this.summarySourceProvider = summarySourceProvider;
    this.resettableProvider = resettableProvider;
    this.setupCallbacksProvider = setupCallbacksProvider;
    this.setupActionsProvider = setupActionsProvider;
    this.navigatorProvider = navigatorProvider;
    this.schedulerProvider = schedulerProvider;
  }

  public static PricingFactory create(BillsModule billsModule, Provider<BillSummarySource> summarySourceProvider, Provider<Resettable> resettableProvider, Provider<PaymentSetupCallbacks> setupCallbacksProvider, Provider<PaymentSetupActions> setupActionsProvider, Provider<BillSummaryNavigator> navigatorProvider, Provider<Scheduler> schedulerProvider) {
    return new PricingFactory(billsModule, summarySourceProvider, resettableProvider, setupCallbacksProvider, setupActionsProvider, navigatorProvider, schedulerProvider);
  }

  /**
   * Callbacks come before actions both in this signature and in the module call. A null presenter
   * throws NullPointerException.
   */
  public static BillSummaryPresenter providePricing(BillsModule billsModule, BillSummarySource billSummarySource, Resettable resettable, PaymentSetupCallbacks paymentSetupCallbacks, PaymentSetupActions paymentSetupActions, BillSummaryNavigator billSummaryNavigator, Scheduler scheduler) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(billsModule.provideWidgetPresenter(billSummarySource, resettable, paymentSetupCallbacks, paymentSetupActions, billSummaryNavigator, scheduler));
  }

  @Override
  public BillSummaryPresenter get() {
    // Each provider gets one get() call, left to right, before the module runs. An exception from
    // any provider stops construction.
    return providePricing(this.module, this.summarySourceProvider.get(), this.resettableProvider.get(), this.setupCallbacksProvider.get(), this.setupActionsProvider.get(), this.navigatorProvider.get(), this.schedulerProvider.get());
  }
}
