/*
 * Abstract base for items that give a float weight and may have a type and labels.
 */
package app.model

abstract class Attribute() {
    /**
     * Stays null when the no-argument constructor is used. It can only be set through the Int
     * constructor.
     */
    var type: Int? = null
        private set

    constructor(type: Int) : this() {
        this.type = type
    }

    abstract fun getWeight(): Float;

    open fun getLabels(): Array<out String>? = null
}
