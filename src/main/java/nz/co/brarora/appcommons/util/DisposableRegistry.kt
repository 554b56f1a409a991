package nz.co.brarora.appcommons.util

import java.lang.ref.WeakReference
import io.reactivex.disposables.Disposable

/**
 * Registry of disposables that can all be disposed of at once.
 */
open class DisposableRegistry {

  /**
   * Held weakly, so entries that were already collected are skipped instead of disposed.
   */
  private val disposables = arrayListOf<WeakReference<Disposable>>()

  /**
   * Tracks [disposable] until the next disposeAll.
   */
  open fun add(disposable: Disposable) {
    disposables.add(WeakReference(disposable))
  }

  /**
   * Dispose of all tracked disposables
   */
  open fun disposeAll() {
    disposables.forEach {
      it.get()?.dispose()
    }
    // Cleared so that a second call disposes nothing twice.
    disposables.clear()
  }
}
