package app.di;

import callbacks.Action;
import inject.Provider;
import kotlin.Unit;

public final class RefreshTriggerFactory implements Provider {
  /**
   * Has no fields, so the caller must pass in the BillsModule.
   */
  public static Action<Unit> provideRefreshTrigger(BillsModule billsModule) {
    return checks.ProvisionChecks.requireNonNull(billsModule.provideCacheInvalidationAction());
  }
}
