/*
 * Holds per-edge insets in pixels and turns them into dp during composition. Every edge accessor
 * delegates to one shared conversion, which subtracts and clamps the value.
 */
package ui.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Immutable
data class SafeAreaInsets(
    val top: Float,
    val left: Float,
    val bottom: Float,
    val right: Float
) {
    // Converts a pixel inset to dp, subtracts `reduce` and clamps the result to at least `min`.
    @Composable
    private fun getDp(px: Float, reduce: Float, min: Float): Dp = with(LocalDensity.current) {
        // At density 2, a top of 48px gives 24dp. With reduce 8 that becomes 16, and min 20 then
        // raises the result to 20dp.
        px.toDp().value
            .minus(reduce)
            .coerceAtLeast(min)
            .dp
    }

    @Composable
    fun topDp(reduce: Float = 0f, min: Float = 0f) = getDp(top, reduce, min)

    @Composable
    fun leftDp(reduce: Float = 0f, min: Float = 0f) = getDp(left, reduce, min)

    @Composable
    fun bottomDp(reduce: Float = 0f, min: Float = 0f) = getDp(bottom, reduce, min)

    @Composable
    fun rightDp(reduce: Float = 0f, min: Float = 0f) = getDp(right, reduce, min)
}

/**
 * Defaults to zero on every edge, so without a provider each accessor yields the larger of minus
 * reduce and min.
 */
val LocalSafeAreaInsets = staticCompositionLocalOf {
    SafeAreaInsets(0f, 0f, 0f, 0f)
}
