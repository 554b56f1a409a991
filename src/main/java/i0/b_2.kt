/*
 * Supplies shared behaviour for an abstract list that also implements e_2. Membership checks go
 * through indexOf and iteration starts from listIterator(0). Add and remove calls return an e_2
 * produced by other members.
 */
package i0

import h0.e_2

public abstract class b_2<out E> : AbstractList<E>(), e_2<E> {

    override fun addAll(elements: Collection<@UnsafeVariance E>): e_2<E> =
        j().apply { addAll(elements) }.c()

    override fun contains(element: @UnsafeVariance E): Boolean = indexOf(element) != -1

    /**
     * An empty collection yields true, since all() holds on no elements.
     */
    override fun containsAll(elements: Collection<@UnsafeVariance E>): Boolean = elements.all { contains(it) }

    override fun iterator(): Iterator<E> = listIterator()

    override fun listIterator(): ListIterator<E> = listIterator(0)

    override fun remove(element: @UnsafeVariance E): e_2<E> {
        val index = indexOf(element)
        // Only the first match found by indexOf reaches A. An absent element returns this list
        // itself.
        return if (index != -1) {
            A(index)
        } else {
            this
        }
    }

    override fun removeAll(elements: Collection<@UnsafeVariance E>): e_2<E> = V { elements.contains(it) }

    /**
     * super<e_2> picks e_2's subList over AbstractList's, since both supertypes supply one.
     */
    override fun subList(fromIndex: Int, toIndex: Int): h0.c_2<E> = super<e_2>.subList(fromIndex, toIndex)
}
