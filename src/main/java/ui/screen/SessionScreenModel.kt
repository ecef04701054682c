package ui.screen

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.rememberScreenModel
import io.FileInteractor
import io.PermissionChecker
import io.localFileInteractor
import io.localPermissionChecker
import model.Session
import repository.AppPreferenceRepository
import repository.SessionRepository
import repository.localAppPreferenceRepository
import repository.localSessionRepository
import ui.common.AlertDialogController
import ui.common.localAlertDialogController
import ui.model.AppContext
import ui.model.localAppContext

@Composable
fun SessionScreen.rememberSessionScreenModel(session: Session): SessionScreenModel {
    // Composition locals are read here, outside the remember block, because they can only be read
    // inside a composable.
    val appContext: AppContext = localAppContext.current
    val appPreferenceRepository: AppPreferenceRepository = localAppPreferenceRepository.current
    val alertDialogController: AlertDialogController = localAlertDialogController.current
    val permissionChecker: PermissionChecker = localPermissionChecker.current
    val sessionRepository: SessionRepository = localSessionRepository.current
    val fileInteractor: FileInteractor = localFileInteractor.current
    // The factory runs only on first composition for this screen; later calls return the cached
    // model, so a changed session or provider value is ignored.
    return rememberScreenModel {
        SessionScreenModel(
            session, appContext, appPreferenceRepository,
            sessionRepository, alertDialogController, permissionChecker, fileInteractor
        )
    }
}
