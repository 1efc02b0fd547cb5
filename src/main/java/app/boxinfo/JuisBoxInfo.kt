/*
 * Maps a BoxInfo XML element, with two declared namespaces, onto a Simple XML annotated class and
 * converts it to a JasonBoxInfo. Every element is optional, so a parsed instance may keep its
 * defaults: an empty name, 0 for UpdateConfig and null for the rest. toJasonBoxInfo needs major,
 * minor, patch and build number; if any is missing it logs and returns null.
 */
package app.boxinfo

import logging.Logger
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.NamespaceList
import org.simpleframework.xml.Root

/**
 * Data model for JUIS XML
 */
@NamespaceList(
    Namespace(prefix = "e", reference = "http://boxupdates.example/updateinfo"),
    Namespace(prefix = "q", reference = "http://boxupdates.example/request")
)
/**
 * With required = false a missing element keeps the constructor default, and inline Flag entries
 * sit directly under BoxInfo with no wrapper. Since every parameter has a default, Kotlin also
 * emits a no-argument constructor.
 */
@Root(name = "BoxInfo")
class JuisBoxInfo constructor(
    @field:Element(name = "Name", required = false)

    private  var name: String = "",  /* Type with TelbeVia name */
    @field:Element(name = "HW", required = false)

    private  var hw: String? = null,/*  Exact hardware version as string */
    @field:Element(name = "Major", required = false)

    private  var major: String? = null,  /* Major field of firmware version */
    @field:Element(name = "Minor", required = false)

    private  var minor: String? = null,  /* Minor field of firmware version */
    @field:Element(name = "Patch", required = false)

    private  var patch: String? = null,  /* Patch field of firmware version */
    @field:Element(name = "Buildnumber", required = false)

    private  var buildNumber: String? = null,  /* Build number of the firmware */
    @field:Element(name = "Buildtype", required = false)

    private  var buildType: String? = null, /* Build type: 1 = release, 1001 = beta, 1002 = rc */
    @field:Element(name = "Serial", required = false)

    private  var serial: String? = null,
    @field:Element(name = "OEM", required = false)

    private  var oem: String? = null,
    @field:Element(name = "Lang", required = false)

    private  var lang: String? = null,
    @field:Element(name = "Country", required = false)

    private  var country: String? = null,
    @field:Element(name = "Annex", required = false)

    private  var annex: String? = null,
    @field:ElementList(entry = "Flag", inline = true, name = "Flag", required = false)

    private  var flag: List<String>? = null,
    @field:Element(name = "UpdateConfig", required = false)

    private  var updateConfig: Int = 0,
    @field:Element(name = "Provider", required = false)

    private  var provider: String? = null,
    @field:Element(name = "ProviderName", required = false)

    private  var providerName: String? = null
) {
    // Null values print inside quotes, so a missing HW shows as hw='null'.
    override fun toString(): String {
        return ("JuisBoxInfo{"
                + "name='" + name + '\'' +
                ", hw='" + hw + '\'' +
                ", major='" + major + '\'' +
                ", minor='" + minor + '\'' +
                ", patch='" + patch + '\'' +
                ", buildnumber='" + buildNumber + '\'' +
                ", buildtype='" + buildType + '\'' +
                ", serial='" + serial + '\'' +
                ", oem='" + oem + '\'' +
                ", lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", annex='" + annex + '\'' +
                ", flag=" + flag +
                ", updateConfig=" + updateConfig +
                ", provider='" + provider + '\'' +
                ", providername='" + providerName + '\'' +
                '}')
    }

    fun toJasonBoxInfo(logger: Logger?): JasonBoxInfo? {
        // Only the exact strings "1", "999" and "998" set these flags, which go straight into
        // BoxVersion.fromParts; any other or null build type leaves all three false.
        val isRelease: Boolean = buildType == "1"
        val isLabor: Boolean = buildType == "999"
        val isUnfinished: Boolean = buildType == "998"
        // Codes outside 1001 to 1007, such as "1" or null, give no label, but the raw build type
        // is still passed on separately.
        val readableBuildType: String? = when (buildType) {
            "1001" -> "BETA"
            "1002" -> "RC"
            "1003" -> "DSL"
            "1004" -> "PHONE"
            "1005" -> "Lab"
            "1006" -> "TEST"
            "1007" -> "PLUS"
            else -> null
        }

        val version: String
        try {
            // requireNotNull throws IllegalArgumentException for a missing Major, Minor, Patch or
            // Buildnumber; that and any failure in fromParts or format3 reach the catch below. The
            // second format3 argument is true for every non-release build.
            version = BoxVersion.fromParts(
                requireNotNull(major),
                requireNotNull(minor),
                requireNotNull(patch),
                requireNotNull(buildNumber),
                isRelease,
                isLabor,
                isUnfinished
            ).format3(
                true,
                !isRelease,
                true
            )
        } catch (e: Exception) {
            // With a null logger the failure is silent and callers see only the null result.
            logger?.error(IllegalArgumentException("Failed to parse version from JUIS info", e))
            return null
        }

        // Arguments are positional and must follow the JasonBoxInfo constructor order; flag goes
        // over as a new mutable list, or null when no Flag entries were read.
        return JasonBoxInfo(
            name,
            hw,
            version,
            buildNumber,
            serial,
            oem,
            lang,
            country,
            annex,
            readableBuildType,
            flag?.toMutableList(),
            updateConfig,
            buildType,
            provider,
            providerName
        )
    }
}
