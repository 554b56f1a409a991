/*
 * Offers one static method that passes a repository, navigator, Scheduler, ErrorHandler and
 * AnalyticsLogger to PaymentsModule.provideErrorPresenter. It returns the CardPaymentPresenter
 * after a null check and has no Provider instance form.
 */
package app.di;

import analytics.AnalyticsLogger;
import analytics.ErrorHandler;
import app.paymentoptions.CardPaymentPresenter;
import app.paymentoptions.PaymentOptionsNavigator;
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository;
import io.reactivex.Scheduler;

public final class PaymentOptionsFactory {
  /**
   * The arguments reach the module in exactly the order received, and a null presenter throws
   * NullPointerException.
   */
  public static CardPaymentPresenter providePaymentOptions(PaymentsModule paymentsModule, PaymentOptionsRepository paymentOptionsRepository, PaymentOptionsNavigator paymentOptionsNavigator, Scheduler scheduler, ErrorHandler errorHandler, AnalyticsLogger analyticsLogger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(paymentsModule.provideErrorPresenter(paymentOptionsRepository, paymentOptionsNavigator, scheduler, errorHandler, analyticsLogger));
  }
}
