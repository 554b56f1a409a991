package app.di;

import analytics.AnalyticsLogger;
import analytics.ErrorHandler;
import app.paymentoptions.CardPaymentPresenter;
import app.paymentoptions.PaymentOptionsNavigator;
import inject.Provider;
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository;
import io.reactivex.Scheduler;

public final class PaymentOptionsFactory implements Provider {
  /**
   * Holds no fields. It builds the CardPaymentPresenter through provideErrorPresenter, so the
   * caller must pass every dependency, including the single Scheduler.
   */
  public static CardPaymentPresenter providePaymentOptions(PaymentsModule paymentsModule, PaymentOptionsRepository paymentOptionsRepository, PaymentOptionsNavigator paymentOptionsNavigator, Scheduler scheduler, ErrorHandler errorHandler, AnalyticsLogger analyticsLogger) {
    return checks.ProvisionChecks.requireNonNull(paymentsModule.provideErrorPresenter(paymentOptionsRepository, paymentOptionsNavigator, scheduler, errorHandler, analyticsLogger));
  }
}
