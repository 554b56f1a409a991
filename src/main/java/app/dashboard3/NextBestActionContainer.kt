/*
 * Collects NbaViewModel's state as Compose state. When that state is Result.Content, its nbas list
 * goes to NextBestActionRow, and both row callbacks are routed back to the view model. Any other
 * state draws nothing.
 */
package app.dashboard3

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import app.state.Result
import nz.co.brarora.appcommons.ui.composeCore.OnLifecycleEvent

@Composable
fun Content(viewModelFactory: ViewModelProvider.Factory) {
  val viewModel: NbaViewModel = viewModel(factory = viewModelFactory)
  val screenState by viewModel.state.collectAsState()

  OnLifecycleEvent { _, event ->
    when (event) {
      // Each resume calls onDismiss on the view model. Every other lifecycle event is ignored.
      Lifecycle.Event.ON_RESUME -> viewModel.onDismiss()
      else -> {
      }
    }
  }

  with(screenState) {
    when (this) {
      is Result.Content -> {
        NextBestActionRow(this.value.nbas, onItemAction = { nba -> viewModel.onItemAction(nba) }) { nba ->
          viewModel.onItemSelected(nba)
        }
      }
      else -> Unit
    }
  }
}
