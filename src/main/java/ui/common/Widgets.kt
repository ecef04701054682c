/*
 * Small shared composables: a clickable box used as a button, a top bar text button, a Row
 * mirrored in layout only, Column and LazyColumn each with a scrollbar on the right, and a
 * clickable with no ripple.
 */
package ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.LayoutDirection

/**
 * An icon button without the 48 dp minimum touch size.
 */
@Composable
fun FreeSizedIconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) =
    Box(modifier.clickable(role = Role.Button, onClick = onClick), contentAlignment = Alignment.Center) { content() }

/**
 * A text button in the content colour, for the top bar's actions.
 */
@Composable
fun ActionButton(text: String, onClick: () -> Unit) =
    TextButton(onClick, colors = ButtonDefaults.textButtonColors(contentColor = LocalContentColor.current)) { Text(text) }

/**
 * A Row laid out in the opposite direction; its children keep the outer direction.
 */
@Composable
fun ReversedRow(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) {
    // Flips the current direction: in LTR the Row lays out RTL, so its first child is rightmost
    // and Arrangement.Start means the right edge.
    val direction = LocalLayoutDirection.current
    val reversed = if (direction == LayoutDirection.Ltr) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides reversed) {
        Row(modifier, horizontalArrangement, verticalAlignment) {
            // The outer direction is restored inside, so the children's own text and layout are
            // not mirrored.
            CompositionLocalProvider(LocalLayoutDirection provides direction) { content() }
        }
    }
}

/**
 * A vertically scrolling Column with a scrollbar that shares its scroll state.
 */
@Composable
fun ScrollableColumn(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    val scrollState = rememberScrollState()
    Box(modifier) {
        // The scrollbar sits over the Column's right edge, on top of the content there.
        Column(Modifier.verticalScroll(scrollState), verticalArrangement, content = content)
        VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), scrollState)
    }
}

/**
 * The lazy version of ScrollableColumn. A caller can pass its own LazyListState to control or read
 * the scroll position.
 */
@Composable
fun ScrollableLazyColumn(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    content: LazyListScope.() -> Unit,
) {
    Box(modifier) {
        // The LazyColumn fills the box, so the scrollbar spans the whole height.
        LazyColumn(Modifier.fillMaxSize(), state, content = content)
        VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), state)
    }
}

// Clickable without the ripple
fun Modifier.plainClickable(onClick: () -> Unit) = clickable(null, null, onClick = onClick)

