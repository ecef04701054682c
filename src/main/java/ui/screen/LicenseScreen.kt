/*
 * Shows the program's bundled dependency licences. Content reads licenses.json from the classpath,
 * decodes it into a LicenseReport and lists each dependency through Item inside a scrollable lazy
 * column. Item draws the module name and version, then an optional row holding the licence name
 * and a website link. Link turns a caption-sized, underlined, primary-coloured label into a click
 * target that hands its URL to Browser.openUrl.
 */
package ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import model.LicenseReport
import ui.common.ScrollableLazyColumn
import ui.model.LocalAppContext
import ui.model.LocalSafeAreaInsets
import ui.model.Screen
import ui.string.Strings
import ui.string.string
import util.Browser
import util.json

@Composable
private fun Item(dependency: LicenseReport.Dependency) {
    // Two paddings stack: the fixed 30dp/15dp margin, then the safe-area insets (reduced by 8dp
    // in leftDp/rightDp) added on each side.
    Column(
        modifier = Modifier
            .padding(
                horizontal = 30.dp,
                vertical = 15.dp
            )
            .padding(
                start = LocalSafeAreaInsets.current.leftDp(8f),
                end = LocalSafeAreaInsets.current.rightDp(8f)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Name and version share one annotated Text. The name uses body2 colour and size in bold,
        // and the version uses caption styling, wrapping to at most three lines before an
        // ellipsis.
        Text(
            text = buildAnnotatedString {
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.typography.body2.color,
                        fontSize = MaterialTheme.typography.body2.fontSize,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(dependency.moduleName)
                }
                withStyle(
                    SpanStyle(
                        color = MaterialTheme.typography.caption.color,
                        fontSize = MaterialTheme.typography.caption.fontSize
                    )
                ) {
                    // The two leading spaces separate the version from the name, so a dependency
                    // renders as "name  version".
                    append("  ${dependency.moduleVersion}")
                }
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
        )
        // Copying these into local vals lets the null checks below smart-cast them to String.
        val licenseText = dependency.moduleLicense
        val moduleUrl = dependency.moduleUrl
        // The spacer and row appear only when a licence name or a URL exists. A dependency with
        // neither shows only its title text.
        if (licenseText != null || moduleUrl != null) {
            Spacer(Modifier.height(5.dp))
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                if (licenseText != null) {
                    val licenseUrl = dependency.moduleLicenseUrl
                    // The licence name becomes a link only when a licence URL is present.
                    // Otherwise it is plain single-line caption text.
                    if (licenseUrl == null) {
                        Text(
                            text = licenseText,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.caption,
                        )
                    } else {
                        Link(licenseText, licenseUrl)
                    }
                }
                // When both are present, the website link follows the licence. The row spaces them
                // 5dp apart and bottom-aligns them.
                if (moduleUrl != null) {
                    Link("Website", moduleUrl)
                }
            }
        }
    }
}

@Composable
private fun Link(text: String, url: String) {
    // The context is read during composition because CompositionLocal values cannot be read inside
    // the non-composable click callback below.
    val context = LocalAppContext.current
    ClickableText(
        text = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = MaterialTheme.colors.primary,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(text)
            }
        },
        style = MaterialTheme.typography.caption,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    ) {
        // A click anywhere on the text opens the URL, since the clicked character offset is not
        // used.
        Browser.openUrl(context, url)
    }
}

/**
 * The program's runtime dependencies and their licences, from licenses.json.
 */
object LicenseScreen : Screen {
    override val title: String
        @Composable get() = string(Strings.LicenseScreenTitle)

    @Composable
    override fun Content() {
        // remember keeps the decoded report across recompositions, so the resource is read and
        // parsed once while the screen stays in composition. The leading slash resolves the file
        // from the classpath root.
        val report = remember {
            json.decodeFromString(LicenseReport.serializer(), javaClass.getResource("/licenses.json")!!.readText())
        }
        ScrollableLazyColumn(Modifier.fillMaxSize()) {
            // Each dependency maps to one Item. No key is given, so items are identified by their
            // position in the list.
            items(report.dependencies) { Item(it) }
        }
    }
}
