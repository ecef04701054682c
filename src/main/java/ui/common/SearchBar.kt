/*
 * Shows a collapsible search field. It starts as a search icon button and, once clicked, becomes a
 * fixed-width single-line text field that takes focus when it appears. The caller owns the text
 * and receives every edit through onTextChanged, while the expanded flag is local state. The bar
 * collapses through the clear button, or when the field loses focus while the text is empty. Enter
 * and the Done action only clear focus, so a non-empty query keeps the bar open.
 */
package ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import ui.string.Strings
import ui.string.string

@Composable
fun SearchBar(
    text: String,
    onTextChanged: (t: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Seeded only on first composition, so later changes to text from the caller do not expand or
    // collapse the bar by themselves.
    var isExpanded by remember { mutableStateOf(text.isNotEmpty()) }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    Row(modifier) {
        if (isExpanded) {
            // Keyed on Unit, so focus is requested once each time this branch enters composition,
            // which means on every expansion.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
            // Remembers the previous focus state so that the collapse below fires only on a change
            // from focused to unfocused. The first unfocused callback, sent before focus arrives,
            // therefore does not collapse the bar.
            var hasFocus by remember { mutableStateOf(false) }

            Row(
                Modifier
                    .width(150.dp)
                    .background(MaterialTheme.colors.surface, MaterialTheme.shapes.small)
                    .padding(8.dp)
            ,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BasicTextField(
                    text, onTextChanged,
                    Modifier
                        .weight(1f)
                        .padding(4.dp)
                        .onKeyEvent {
                            // Acts only on the release of Enter and consumes it, while every other
                            // key event passes through to the field.
                            if (it.type == KeyEventType.KeyUp && it.key == Key.Enter) {
                                focusManager.clearFocus()
                                true
                            } else {
                                false
                            }
                        }
                        .focusRequester(focusRequester)
                        .onFocusChanged {
                            // For example, if the field was focused and loses focus with the text
                            // empty, the bar collapses; with text "abc", it stays expanded.
                            if (hasFocus && !it.hasFocus && text.isEmpty()) {
                                isExpanded = false
                            }
                            hasFocus = it.hasFocus
                        },
                    textStyle = TextStyle(MaterialTheme.colors.onSurface),
                    keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    singleLine = true,
                    cursorBrush = SolidColor(value = MaterialTheme.colors.onSurface)
                )

                FreeSizedIconButton(
                    {
                        // The bar collapses first and the parent then receives an empty string,
                        // which clears the query even if it was non-empty.
                        isExpanded = false
                        onTextChanged("")
                    },
                    Modifier.size(16.dp)
                ) {
                    Icon(Icons.Filled.Close, string(Strings.Clear))
                }
            }
        } else {
            IconButton({ isExpanded = true }) {
                Icon(Icons.Filled.Search, string(Strings.Search))
            }
        }
    }
}
