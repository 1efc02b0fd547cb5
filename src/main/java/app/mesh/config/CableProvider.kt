/*
 * Two cable regions, each pairing string resource ids for a region name and its description text.
 */
package app.mesh.config

enum class CableProvider(val region: Int, val description: Int) {
    EX_UNITY_MEDIA(
        region = R.string.region_name_exunitymedia,
        description = R.string.region_exunitymedia_description
    ),
    EX_KDG(
        region = R.string.region_name_exkdg,
        description = R.string.region_exkdg_description
    )
}
