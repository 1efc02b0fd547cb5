/*
 * Maps a BoxInfo XML element onto mostly nullable string fields with the Simple XML framework,
 * exposing them read-only and deriving mesh role flags, a colon-separated serial and a BoxVersion.
 * Fields are filled either by the framework after the no-argument constructor or by the full
 * constructor, which the copy constructor reuses. Version and Revision stay private and reach
 * callers only through boxVersion, which hands them to BoxVersion.fromVersionAndRevision.
 */
package de.zalriza.efa.api.models.boxconfig

import app.preconditions.Preconditions
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Namespace
import org.simpleframework.xml.Root

@Root(name = "BoxInfo")
@Namespace(reference = "http://updates.example/updatecheck/")
class JasonBoxInfo {

    /**
     * Only Name is required, so the framework rejects a document without it; the other elements
     * may be absent and then stay null.
     */
    @field:Element(name = "Name", required = true)
    var name: String = ""
        private set

    @field:Element(name = "HW", required = false)
    var hw: String? = null
        private set

    /**
     * Raw version text, read only through boxVersion, which needs it to be non-null.
     */
    @field:Element(name = "Version", required = false)
    private var _version: String? = null

    @field:Element(name = "Revision", required = false)
    private var revision: String? = null

    @field:Element(name = "Serial", required = false)
    var serial: String? = null
        private set

    @field:Element(name = "OEM", required = false)
    var oem: String? = null
        private set

    @field:Element(name = "Lang", required = false)
    var lang: String? = null
        private set

    @field:Element(name = "Country", required = false)
    var country: String? = null
        private set

    @field:Element(name = "Annex", required = false)
    var annex: String? = null
        private set

    @field:Element(name = "Lab", required = false)
    var lab: String? = null
        private set

    /**
     * inline = true reads repeated Flag elements sitting directly under BoxInfo into this list,
     * with no wrapping element.
     */
    @field:ElementList(inline = true, entry = "Flag", name = "Flag", required = false)
    var flag: MutableList<String>? = null
        private set

    @field:Element(name = "UpdateConfig", required = false)
    var updateConfig: Int? = null
        private set

    /**
     * buildType, provider and providerName carry no XML annotation, so only the constructors set
     * them and only toString reads them.
     */
    @Suppress("unused")
    private var buildType: String? = null

    @Suppress("unused")
    private var provider: String? = null

    @Suppress("unused")
    private var providerName: String? = null

    /**
     * Leaves every field at its default, name empty and the rest null, for the XML framework to
     * fill.
     */
    constructor()

    constructor(name: String, hw: String?, version: String?, revision: String?, serial: String?, oem: String?,
                lang: String?, country: String?, annex: String?, lab: String?, flag: MutableList<String>?,
                updateConfig: Int?, buildType: String?, provider: String?, providerName: String?) : this() {
        this.name = name
        this.hw = hw
        this._version = version
        this.revision = revision
        this.serial = serial
        this.oem = oem
        this.lang = lang
        this.country = country
        this.annex = annex
        this.lab = lab
        // toMutableList builds a new list, so an instance and its copy never share the flag list.
        this.flag = flag?.toMutableList()
        this.updateConfig = updateConfig
        this.buildType = buildType
        this.provider = provider
        this.providerName = providerName
    }

    /**
     * Copies every field, the unannotated ones included, through the full constructor.
     */
    constructor(jasonBoxInfo: JasonBoxInfo) :
            this(jasonBoxInfo.name, jasonBoxInfo.hw, jasonBoxInfo._version, jasonBoxInfo.revision,
                    jasonBoxInfo.serial, jasonBoxInfo.oem, jasonBoxInfo.lang, jasonBoxInfo.country,
                    jasonBoxInfo.annex, jasonBoxInfo.lab, jasonBoxInfo.flag, jasonBoxInfo.updateConfig,
                    jasonBoxInfo.buildType, jasonBoxInfo.provider, jasonBoxInfo.providerName)


    /**
     * Flags match whole entries, so mesh_master_no_trusted does not also set isMeshMaster; a
     * missing flag list gives false.
     */
    val isMeshMaster: Boolean
        get() = flag?.contains("mesh_master") ?: false

    val isMeshMasterNoTrusted: Boolean
        get() = flag?.contains("mesh_master_no_trusted") ?: false

    val isMeshRepeater: Boolean
        get() = flag?.contains("mesh_repeater") ?: false

    val isMeshRepeaterNoTrusted: Boolean
        get() = flag?.contains("mesh_repeater_no_trusted") ?: false

    /**
     * Get the Serial number with ":" between each byte.
     * @return Formatted Serial
     */
    val formattedSerial: String
        get() {
            // Pairs are taken at even offsets, so A1B2C3 becomes A1:B2:C3; an odd length such as
            // ABC makes the last substring(i, i + 2) run past the end and throw.
            val nonEmptySerial = serial
                    ?.takeUnless { it.isEmpty() } // Treat empty strings as null
                    ?: return "" // Return empty if serial was null or an empty string

            // Add ":" between each pair of characters
            return (nonEmptySerial.indices step 2).joinToString(":") { i -> nonEmptySerial.substring(i, i + 2) }
        }

    /**
     * Get the BoxVersion retrieved from this JasonBoxInfo object.
     */
    val boxVersion: BoxVersion
        get() {
            Preconditions.checkNotNull(_version, "_version")
            // A missing revision becomes an empty string, which parseRevision skips; Version 7.21
            // with Revision 100M gives a release 7.21 with revision 100, modified.
            return BoxVersion.fromVersionAndRevision(_version!!, revision ?: "")
        }

    /**
     * Prints every field, the unannotated ones too; quoted fields that are null print as 'null'.
     */
    override fun toString(): String {
        return ("JasonBoxInfo{"
                + "name='" + name + '\''
                + ", hw='" + hw + '\''
                + ", version='" + _version + '\''
                + ", revision='" + revision + '\''
                + ", serial='" + serial + '\''
                + ", oem='" + oem + '\''
                + ", lang='" + lang + '\''
                + ", country='" + country + '\''
                + ", annex='" + annex + '\''
                + ", lab='" + lab + '\''
                + ", flag=" + flag
                + ", updateConfig=" + updateConfig
                + ", buildType=" + buildType
                + ", provider=" + provider
                + ", providerName=" + providerName
                + '}'.toString())
    }
}
