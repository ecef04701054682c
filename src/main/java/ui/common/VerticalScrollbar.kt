/*
 * Two overloads draw a vertical scrollbar fixed at 15 dp wide, one for a plain ScrollState and one
 * for a LazyListState.
 */
package ui.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun VerticalScrollbar(modifier: Modifier = Modifier, scrollState: ScrollState) {
    // This resolves to the foundation VerticalScrollbar taking an adapter, not to this function,
    // because the parameters differ.
    VerticalScrollbar(
        modifier = modifier.width(width = 15.dp),
        adapter = rememberScrollbarAdapter(scrollState = scrollState),
    )
}

@Composable
fun VerticalScrollbar(modifier: Modifier = Modifier, lazyListState: LazyListState) {
    // rememberScrollbarAdapter has a LazyListState overload, so only the state type differs.
    VerticalScrollbar(
        modifier = modifier.width(width = 15.dp),
        adapter = rememberScrollbarAdapter(scrollState = lazyListState),
    )
}
