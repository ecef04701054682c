/*
 * Shows a recording session as a sentence list and a recording panel, side by side in landscape
 * and stacked in portrait, both driven by one SessionScreenModel. Three effects keyed on the model
 * reload the session and feed key events and app actions into the model's sentence selection,
 * recording toggle and guide audio navigation. ScreenContent and ScreenActions each call
 * rememberSessionScreenModel with the same initialSession. scrollToCurrentSentence and
 * sentenceItemContent give the list its centring scroll and its row content.
 */
package ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import model.Action
import repository.LocalAppActionStore
import repository.LocalAppPreferenceRepository
import repository.LocalKeyEventStore
import ui.common.ActionButton
import ui.model.LocalScreenOrientation
import ui.model.ScreenOrientation
import ui.model.Sentence
import ui.string.Strings
import ui.string.string

@Composable
fun SessionScreen.ScreenContent() {
    val model = rememberSessionScreenModel(initialSession)
    val keyEventStore = LocalKeyEventStore.current
    val appActionStore = LocalAppActionStore.current
    val appPreferenceRepository = LocalAppPreferenceRepository.current
    val navigator = LocalNavigator.currentOrThrow

    // Keyed on the model, so these effects start once per model and restart only if a different
    // model is returned.
    LaunchedEffect(model) {
        model.reloadSession()
    }
    LaunchedEffect(model) {
        keyEventStore.flow.collect {
            // Only KeyDown counts, so a press is handled once and not again on release.
            if (it.type != KeyEventType.KeyDown) return@collect
            when (it.key) {
                Key.DirectionUp -> model.selectPreviousSentence()
                Key.DirectionDown -> model.selectNextSentence()
                // This branch is evaluated at each event against the current preference, so a
                // changed recording key applies without restarting the collector. If it equals an
                // arrow key, the arrow branches above win because they are checked first.
                appPreferenceRepository.value.recording.recordingShortKey.key -> model.toggleRecording()
            }
        }
    }
    LaunchedEffect(model) {
        appActionStore.flow.collect {
            when (it) {
                Action.ToggleRecording -> model.toggleRecording()
                Action.PreviousSentence -> model.selectPreviousSentence()
                Action.NextSentence -> model.selectNextSentence()
                Action.OpenGuideAudio -> navigator.push(GuideAudioScreen(model.name))
                else -> Unit
            }
        }
    }

    if (LocalScreenOrientation.current == ScreenOrientation.Landscape) {
        Row(Modifier.fillMaxSize()) {
            // The list gets isUpperLayer = false in the landscape row and true in the portrait
            // column.
            Box(Modifier.weight(1f)) { SentenceList(model, isUpperLayer = false) }
            RecordingPanel(model, Modifier.weight(1f))
        }
    } else {
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f)) { SentenceList(model, isUpperLayer = true) }
            RecordingPanel(model, Modifier.weight(1f))
        }
    }
}

@Composable
private fun RecordingPanel(model: SessionScreenModel, modifier: Modifier) {
    Column(
        modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // getOrNull with orEmpty shows an empty line when the session has no sentences or the
        // index is out of range.
        Text(
            model.sentences.getOrNull(model.currentSentenceIndex)?.text.orEmpty(),
            style = MaterialTheme.typography.h5,
            textAlign = TextAlign.Center,
        )
        // The GuideAudio text holds a %s that is filled with the guide audio name, or with the
        // None text when the session has none.
        Text(string(Strings.GuideAudio).format(model.guideAudioName ?: string(Strings.None)))
        Button(model::toggleRecording) {
            Text(string(if (model.isRecording) Strings.Stop else Strings.Record))
        }
    }
}

@Composable
fun SessionScreen.ScreenActions() {
    val model = rememberSessionScreenModel(initialSession)
    val navigator = LocalNavigator.currentOrThrow
    ActionButton(string(Strings.MenuEditGuideAudio)) { navigator.push(GuideAudioScreen(model.name)) }
    ActionButton(string(Strings.OpenFolder), model::openDirectory)
}

/**
 * Scrolls so that the current sentence's row sits in the middle of the list.
 */
suspend fun scrollToCurrentSentence(lazyListState: LazyListState, itemHeightPx: Float, model: SessionScreenModel) {
    val viewportHeight = lazyListState.layoutInfo.viewportSize.height
    // Puts the current row's top half a viewport minus half a row above it, so the row is centred.
    // Example: row 50 px, viewport 300 px, index 10 gives 500 - 125 = 375; item 7 with offset 375
    // - 350 = 25. Near the start, e.g. index 1 gives 50 - 125 = -75, clamped to 0.
    val top = (model.currentSentenceIndex * itemHeightPx - (viewportHeight - itemHeightPx) / 2).coerceAtLeast(0f)
    // animateScrollToItem takes an item index plus a pixel offset into it, so the pixel position
    // is split into whole rows and the remainder.
    val index = (top / itemHeightPx).toInt()
    lazyListState.animateScrollToItem(index, (top - index * itemHeightPx).toInt())
}

@Composable
fun RowScope.sentenceItemContent(sentence: Sentence, isCurrent: Boolean, hideFinished: Boolean) {
    // The current row uses onPrimary and the others onBackground.
    val color = if (isCurrent) MaterialTheme.colors.onPrimary else MaterialTheme.colors.onBackground
    // The check mark shows only for finished sentences and only while the hide-finished preference
    // is off.
    if (sentence.isFinished && !hideFinished) {
        Icon(Icons.Filled.Check, string(Strings.Finished), tint = color)
    }
    // The text takes the remaining width of the row and is cut to one line with an ellipsis.
    Text(sentence.text, Modifier.weight(1f), color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
}
