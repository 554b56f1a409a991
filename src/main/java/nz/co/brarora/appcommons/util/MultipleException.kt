package nz.co.brarora.appcommons.util

/**
 * Exception holding several throwables.
 */
class MultipleException : RuntimeException() {

  private lateinit var exceptions: List<Throwable>

  /**
   * exceptions must be assigned before toString is called, or it throws
   * UninitializedPropertyAccessException.
   */
  override fun toString() = "MultipleException was thrown: ${exceptions.joinToString()}"
}
