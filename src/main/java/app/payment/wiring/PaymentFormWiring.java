/*
 * Two static setters fill a PaymentFragment's presenter and uiHelper fields. Each writes its own
 * field, so calls can come in any order, and a repeat call overwrites.
 */
package app.payment.wiring;

import analytics.ScreenNavigator;
import app.payment.PaymentPresenter;

public final class PaymentFormWiring {

  public static void setPaymentOption(PaymentFragment setter, PaymentPresenter model) {
    setter.presenter = model;
  }

  public static void setPaymentHandler(PaymentFragment setter, ScreenNavigator handler) {
    setter.uiHelper = handler;
  }
}
