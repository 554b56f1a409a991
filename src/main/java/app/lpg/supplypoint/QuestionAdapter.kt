/*
 * Shows a list of yes/no questions and reports each answer to the listener together with the
 * question's key. Each row's two radio buttons are kept mutually exclusive by hand in bind:
 * checking one unchecks the other before the answer is reported. Answers are not stored in
 * QuestionWrapper, so every bind, including a rebind after scrolling, shows the question
 * unanswered. Rows are diffed by key, and their content is compared by both key and question text.
 */
package app.lpg.supplypoint

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.QuestionItemBinding
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdRadioButton

class QuestionAdapter(private val eventListener: QuestionEventListener) : ListAdapter<QuestionAdapter.QuestionWrapper, QuestionAdapter.QuestionViewHolder>(QuestionDiffCallback()) {
  override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
    holder.bind(currentList[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
    QuestionViewHolder.create(parent, eventListener)

  /**
   * Each holder keeps the listener it was created with. bind replaces the radio listeners on every
   * call, so a recycled holder reports the key of the question it was last bound to.
   */
  class QuestionViewHolder(private val binding: QuestionItemBinding, private val eventListener: QuestionEventListener) : RecyclerView.ViewHolder(binding.root) {

    // Bind clears the radio states, then sets the question text and listeners.
    fun bind(data: QuestionWrapper) {
      binding.questionText.text = data.question
      // Both buttons are cleared before the new listeners are attached. If clearing reaches the
      // previous listeners, they only act on a true state, so no answer is reported.
      binding.yesRadioButton.isChecked = false
      binding.noRadioButton.isChecked = false
      binding.yesRadioButton.setEventListener(object : DrdRadioButton.OnCheckedChangeListener {
        override fun onCheckedChanged(radioButton: DrdRadioButton, isChecked: Boolean) {
          if (isChecked) {
            // Unchecking the opposite button gives radio-group behaviour: a question never shows
            // yes and no together.
            binding.noRadioButton.isChecked = false
            // The key comes from the data captured at this bind, so a reused row reports the
            // question it currently shows.
            eventListener.onQuestionChecked(data.key, true)
          }
        }
      })
      binding.noRadioButton.setEventListener(object : DrdRadioButton.OnCheckedChangeListener {
        override fun onCheckedChanged(radioButton: DrdRadioButton, isChecked: Boolean) {
          if (isChecked) {
            binding.yesRadioButton.isChecked = false
            eventListener.onQuestionChecked(data.key, false)
          }
        }
      })
    }

    companion object QuestionViewHolderFactory {
      fun create(parent: ViewGroup, eventListener: QuestionEventListener): QuestionViewHolder {
        // The row is inflated against the parent without attaching it; RecyclerView attaches it
        // itself.
        val binding = QuestionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuestionViewHolder(binding, eventListener)
      }
    }
  }

  data class QuestionWrapper(val key: String, val question: String)

  interface QuestionEventListener {
    fun onQuestionChecked(key: String, isChecked: Boolean)
  }

  private class QuestionDiffCallback : DiffUtil.ItemCallback<QuestionWrapper>() {
    /**
     * Identity is the key alone. A question whose text changes under the same key is treated as
     * the same row, with changed contents.
     */
    override fun areItemsTheSame(oldItem: QuestionWrapper, newItem: QuestionWrapper) = oldItem.key == newItem.key
    override fun areContentsTheSame(oldItem: QuestionWrapper, newItem: QuestionWrapper) = oldItem == newItem
  }
}
