/*
 * Assigns a BillsPresenter to a TransactionHistoryFragment's presenter field, overwriting its
 * previous value.
 */
package app.plans.wiring;

import app.transactions.BillsPresenter;

public final class PlanWiring {

  public static void setPlanModel(TransactionHistoryFragment setter, BillsPresenter model) {
    setter.presenter = model;
  }
}
