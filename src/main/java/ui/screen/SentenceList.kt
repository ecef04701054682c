/*
 * Renders the session's sentences as a scrolling list of fixed-height rows. It highlights the
 * current row and reports taps to the model by index. SentenceList collects the model's
 * scroll-request flow and calls scrollToCurrentSentence with the row height in pixels. That pixel
 * value must stay in step with the itemHeight each SentenceItem lays out with.
 */
package ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.collectLatest
import ui.common.ReversedRow
import ui.common.ScrollableLazyColumn
import ui.common.plainClickable
import ui.model.LocalSafeAreaInsets
import ui.model.Sentence

/**
 * Used both for the row height and for the scroll math, so changing it keeps the two consistent.
 */
private val itemHeight = 32.dp

@Composable
fun SentenceList(
    model: SessionScreenModel,
    isUpperLayer: Boolean,
) {
    val lazyListState = rememberLazyListState()

    val density = LocalDensity.current
    // Recomputed only when density changes; for example, 32dp at density 2.0 gives 64px.
    val itemHeightPx = remember(density) {
        with(density) { itemHeight.toPx() }
    }

    // 现在播放的切换时自动滚动
    LaunchedEffect(Unit) {
        // collectLatest cancels a scroll still running when a newer request arrives, so the list
        // settles on the latest current sentence.
        model.requestScrollToCurrentSentenceFlow.collectLatest {
            scrollToCurrentSentence(lazyListState, itemHeightPx, model)
        }
    }

    ScrollableLazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isUpperLayer) {
                    MaterialTheme.colors.surface
                } else {
                    MaterialTheme.colors.background
                }
            ),
        state = lazyListState,
    ) {
        // Keys are list positions, so each key follows the index rather than the sentence itself.
        itemsIndexed(model.sentences, key = { index, _ -> index }) { index, sentence ->
            SentenceItem(
                index = index,
                sentence = sentence,
                isCurrent = index == model.currentSentenceIndex,
                hideFinished = model.hideFinished,
                onClickItem = model::onClickSentence,
            )
        }
    }
}

/**
 * Draws one row, filled with the primary colour when it is current. The click lambda is remembered
 * per callback and index, so recomposition reuses it until either changes.
 */
@Composable
private fun SentenceItem(
    index: Int,
    sentence: Sentence,
    isCurrent: Boolean,
    hideFinished: Boolean,
    onClickItem: (Int) -> Unit,
) =
    ReversedRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(itemHeight)
                .background(
                    color =
                        if (isCurrent) {
                            MaterialTheme.colors.primary
                        } else {
                            Color.Transparent
                        }
                ).plainClickable(onClick = remember(onClickItem, index) { { onClickItem(index) } })
                .padding(
                    // 这是偏移量，避免滚动条遮挡文本
                    // 下面不能使用逻辑方向，一定是物理方向
                    start = 32.dp,
                    end = 32.dp + LocalSafeAreaInsets.current.leftDp(reduce = 20f),
                ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row only sizes, colours and pads; the text is drawn by sentenceItemContent.
        sentenceItemContent(
            sentence = sentence,
            isCurrent = isCurrent,
            hideFinished = hideFinished,
        )
    }
