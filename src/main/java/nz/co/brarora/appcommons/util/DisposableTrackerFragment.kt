package nz.co.brarora.appcommons.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Lifecycle observer that disposes all tracked subscriptions when its owner is destroyed.
 */
class DisposableTrackerFragment : DisposableRegistry(), LifecycleObserver {

  /**
   * Disconnect all the subscriptions in the registry
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun disconnectListener() {
    // Disposes and clears everything registered so far. Entries added after ON_DESTROY are not
    // disposed here.
    disposeAll()
  }
}
