package ui.screen

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.rememberScreenModel
import repository.localAppRecordRepository
import repository.localGuideAudioRepository
import repository.localSessionRepository
import ui.common.localAlertDialogController

/**
 * Declared on GuideAudioScreen so the factory can read that screen's sessionName.
 */
@Composable
fun GuideAudioScreen.rememberGuideAudioScreenModel(): GuideAudioScreenModel {
    // Composition locals can only be read during composition, not inside the factory lambda
    val sessionRepository = localSessionRepository.current
    val appRecordRepository = localAppRecordRepository.current
    val guideAudioRepository = localGuideAudioRepository.current
    val alertDialogController = localAlertDialogController.current
    // The factory runs only when no model is cached for this screen, so later changes to these
    // locals or to sessionName do not rebuild the model.
    return rememberScreenModel {
        GuideAudioScreenModel(
            sessionName = sessionName,
            sessionRepository = sessionRepository,
            appRecordRepository = appRecordRepository,
            guideAudioRepository = guideAudioRepository,
            alertDialogController = alertDialogController,
        )
    }
}
