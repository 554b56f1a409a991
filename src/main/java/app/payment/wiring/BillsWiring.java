/*
 * Stores the given PaymentWebPresenter in a PaymentPageFragment's presenter field, replacing any
 * earlier value.
 */
package app.payment.wiring;

import nz.co.sydedex.feature.bills.payment.ui.PaymentPageFragment;
import payment.PaymentWebPresenter;

public final class BillsWiring {

  public static void setBillsViewModel(PaymentPageFragment setter, PaymentWebPresenter model) {
    setter.presenter = model;
  }
}
