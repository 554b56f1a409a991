/*
 * Wraps a list of Translator values in one type and adds no behaviour.
 */
package translators

import inlineclass.Translator

class TranslatorList(val translators: List<Translator>) {

}
