/*
 * Process-wide registry that maps each blueprint type string to its BadgeBlueprint.
 */
package app.blueprint

import app.badge.BadgeBlueprint

object BlueprintRegistry {
    private val blueprints = HashMap<String, BadgeBlueprint>()


    fun register (blueprint: BadgeBlueprint) {
        // Registering a later blueprint with the same type replaces the earlier one.
        blueprints[blueprint.type] = blueprint
    }

    fun find(type: String): BadgeBlueprint? {
        return blueprints[type]
    }

}
