/*
 * Renders one fixed sample string in each of the fifteen Material 3 typography styles, stacked in
 * a column so the active theme's type scale can be compared line by line. Every style is read from
 * MaterialTheme.typography, so the output follows whichever theme encloses this content.
 */
package ui.screen.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.common.ScrollableColumn

@Composable
internal fun ThemeTypographyDemoContent() {
    // The column fills the available space, is inset by 30 dp on every side, and puts a 5 dp gap
    // between neighbouring lines.
    ScrollableColumn(
        Modifier
            .fillMaxSize()
            .padding(30.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // The lines run through the display, headline, title, body and label groups, each from
        // Large to Medium to Small, so every style appears exactly once.
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.displayLarge)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.displayMedium)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.displaySmall)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.headlineLarge)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.headlineMedium)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.headlineSmall)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.titleLarge)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.titleMedium)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.titleSmall)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.bodyLarge)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.bodyMedium)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.bodySmall)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.labelLarge)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.labelMedium)
        Text("THEME TYPOGRAPHY DEMO CONTENT", style = MaterialTheme.typography.labelSmall)
    }
}
