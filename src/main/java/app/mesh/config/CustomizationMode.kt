/*
 * Pairs each mesh customization choice with string resource ids for its title and description.
 */
package app.mesh.config

/**
 * Both values are resource ids, not text, so they must be resolved through resources.
 */
enum class CustomizationMode(val title: Int, val description: Int) {
    STANDARD(
        title = R.string.modx_initial_setup_customize_mesh_standard,
        description = R.string.modx_initial_setup_customize_mesh_standard_description,
    ),
    CUSTOM(
        title = R.string.modx_initial_setup_customize_mesh_custom,
        description = R.string.modx_initial_setup_customize_mesh_custom_description,
    )
}
