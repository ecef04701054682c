package model

import kotlinx.serialization.Serializable

/**
 * The runtime dependencies and their licences, read from licenses.json.
 */
@Serializable
class LicenseReport(val dependencies: List<Dependency>) {
    /**
     * Only name and version are required. Links and licence may be absent from licenses.json.
     */
    @Serializable
    class Dependency(
        val moduleName: String,
        val moduleVersion: String,
        val moduleUrl: String? = null,
        val moduleLicense: String? = null,
        val moduleLicenseUrl: String? = null,
    )
}
