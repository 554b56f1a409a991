/*
 * Returns BillsModule.provideCacheInvalidationAction as a Kotlin Function0<Unit>, throwing
 * NullPointerException if it is null.
 */
package app.di;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class RefreshTriggerFactory {
  public static Function0<Unit> provideRefreshTrigger(BillsModule billsModule) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(billsModule.provideCacheInvalidationAction());
  }
}
