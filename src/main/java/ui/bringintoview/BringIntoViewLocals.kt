/*
 * Modifier local that holds a BringIntoViewRequester; it reads null when no node provides one.
 */
package ui.bringintoview

import androidx.compose.ui.modifier.modifierLocalOf

val LocalBringIntoViewRequester = modifierLocalOf<BringIntoViewRequester?> { null }
