/*
 * Keeps badge blueprints keyed by type; registering the same type again replaces the earlier
 * blueprint.
 */
package app.badge

object BadgeRegistry {
    private val blueprints = HashMap<String, BadgeBlueprint>()

    fun register(blueprint: BadgeBlueprint) {
        blueprints[blueprint.type] = blueprint
    }
}
