/*
 * A dialog that lists every Encoding as a radio row and previews the file's first five lines
 * decoded with the selected one. OK passes the selection to onSelect. Cancel, or dismissing the
 * dialog, calls onCancel. The selection and the file's bytes are kept per request, so a new
 * request starts fresh.
 */
package ui.encoding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.common.ScrollableColumn
import ui.common.plainClickable
import ui.string.Strings
import ui.string.string
import util.Encoding

/**
 * Lets the user choose the encoding of request.file, previewing its first lines in the chosen one.
 */
@Composable
fun TextEncodingDialog(
    request: TextEncodingDialogRequest,
    onSelect: (Encoding?) -> Unit,
    onCancel: () -> Unit,
) {
    // Starts at the request's current encoding, or the first entry when there is none.
    var selected by remember(request) { mutableStateOf(request.currentEncoding ?: Encoding.entries.first()) }
    // The whole file is read once per request, during composition.
    val bytes = remember(request) { request.file.readBytes() }
    val preview = remember(bytes, selected) { String(bytes, selected.charset).lines().take(5).joinToString("\n") }
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(string(Strings.TextEncoding)) },
        text = {
            Column {
                // The list is a fixed 200 dp tall and scrolls when the entries do not fit.
                ScrollableColumn(Modifier.height(200.dp)) {
                    Encoding.entries.forEach { encoding ->
                        Row(Modifier.fillMaxWidth().plainClickable { selected = encoding }, verticalAlignment = Alignment.CenterVertically) {
                            RadioButton(encoding == selected, { selected = encoding })
                            Text(encoding.charset.displayName())
                        }
                    }
                }
                Text(preview, Modifier.padding(top = 8.dp), style = MaterialTheme.typography.body2)
            }
        },
        confirmButton = { TextButton({ onSelect(selected) }) { Text(string(Strings.Ok)) } },
        dismissButton = { TextButton(onCancel) { Text(string(Strings.Cancel)) } },
    )
}
