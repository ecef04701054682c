/*
 * Opens one window whose key events go to the KeyEventStore, and fills it with App's content plus
 * the menu bar. App builds each repository and controller once and hands them to every screen as
 * composition locals. A navigator that starts at HomeScreen shows the current screen under a top
 * bar with its title, back arrow and actions. The app-level Actions from the AppActionStore become
 * navigation, a new session, a settings reset or data deletion. Failures in coroutines on App's
 * scope are shown as alerts.
 */
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.MenuScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import io.FileInteractor
import io.LocalFileInteractor
import io.LocalPermissionChecker
import io.Paths
import io.PermissionChecker
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import model.Action
import model.AppPreference
import repository.AppActionStore
import repository.GuideAudioRepository
import repository.KeyEventStore
import repository.LocalAppActionStore
import repository.LocalAppPreferenceRepository
import repository.LocalAppRecordRepository
import repository.LocalGuideAudioRepository
import repository.LocalKeyEventStore
import repository.LocalSessionRepository
import repository.SessionRepository
import repository.SessionUsedTimeRepository
import repository.createAppPreferenceRepository
import repository.createAppRecordRepository
import ui.common.AlertDialogController
import ui.common.LocalAlertDialogController
import ui.common.LocalToastController
import ui.common.ToastController
import ui.common.show
import ui.encoding.LocalTextEncodingDialogController
import ui.encoding.TextEncodingDialogController
import ui.encoding.TextEncodingDialogRequest
import ui.model.DesktopContext
import ui.model.LocalAppContext
import ui.model.LocalScreenOrientation
import ui.model.Screen
import ui.model.ScreenOrientation
import ui.screen.HomeScreen
import ui.screen.LicenseScreen
import ui.screen.PreferenceScreen
import ui.screen.SessionScreen
import ui.string.Strings
import ui.string.string
import ui.style.LocalThemeIsDarkMode
import ui.style.appDarkColors
import ui.style.appLightColors
import util.Encoding

fun main() = application {
    val app = App()
    // Every key event the window receives goes to keyEventStore.dispatch first; its Boolean result
    // tells Compose whether the event was used.
    Window(::exitApplication, title = Strings.AppName.text, onKeyEvent = app.keyEventStore::dispatch) {
        app.Content(::exitApplication) {
            // The menu bar is passed as Content's menuBar slot, so it is composed inside the
            // providers, where ActionItem can read LocalAppActionStore.
            MenuBar(content = MenuContent.menuBar)
        }
    }
}

/**
 * The program's parts, made once at the start and handed to the screens as composition locals.
 */
class App(fileInteractor: FileInteractor? = null) {
    val alertDialogController = AlertDialogController()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. The handler turns an
     * uncaught exception into an alert, for example a read error in newSession.
     */
    private val coroutineScope = CoroutineScope(
        Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e ->
            alertDialogController.alert(e.message ?: e.toString())
        }
    )
    private val appContext = DesktopContext(coroutineScope)
    val appPreferenceRepository = createAppPreferenceRepository()
    val keyEventStore = KeyEventStore(coroutineScope, appPreferenceRepository)
    val appActionStore = AppActionStore(coroutineScope)
    private val toastController = ToastController()
    private val textEncodingDialogController = TextEncodingDialogController()
    val sessionRepository = SessionRepository(SessionUsedTimeRepository())
    private val guideAudioRepository = GuideAudioRepository()
    private val appRecordRepository = createAppRecordRepository()
    /**
     * A FileInteractor given to the constructor is used instead of the default one built on
     * appContext.
     */
    private val fileInteractor = fileInteractor ?: FileInteractor(appContext)
    private val permissionChecker = PermissionChecker()

    @Composable
    fun Content(exit: () -> Unit, menuBar: @Composable () -> Unit = {}) = BoxWithConstraints {
        CompositionLocalProvider(
            LocalAppContext provides appContext,
            LocalAppPreferenceRepository provides appPreferenceRepository,
            LocalKeyEventStore provides keyEventStore,
            LocalAppActionStore provides appActionStore,
            LocalToastController provides toastController,
            LocalAlertDialogController provides alertDialogController,
            LocalTextEncodingDialogController provides textEncodingDialogController,
            LocalSessionRepository provides sessionRepository,
            LocalGuideAudioRepository provides guideAudioRepository,
            LocalAppRecordRepository provides appRecordRepository,
            LocalFileInteractor provides fileInteractor,
            LocalPermissionChecker provides permissionChecker,
            LocalScreenOrientation provides if (maxWidth > maxHeight) ScreenOrientation.Landscape else ScreenOrientation.Portrait,
            LocalThemeIsDarkMode provides isSystemInDarkTheme(),
        ) {
            menuBar()
            // The palette follows the provided dark-mode local, not the system theme directly.
            MaterialTheme(if (LocalThemeIsDarkMode.current) appDarkColors else appLightColors) {
                // HomeScreen is the first and bottom entry of the back stack.
                Navigator(HomeScreen) { navigator ->
                    LaunchedEffect(navigator) {
                        // Keyed on the navigator, so actions are collected once for as long as
                        // this navigator is composed. Session-level actions such as
                        // ToggleRecording or NextSentence fall to else and are ignored here.
                        appActionStore.flow.collect { action ->
                            when (action) {
                                // NewSession suspends for two dialogs, so it runs on App's scope;
                                // a null result pushes nothing.
                                Action.NewSession -> coroutineScope.launch { newSession()?.let(navigator::push) }
                                Action.OpenSettings -> navigator.push(PreferenceScreen)
                                Action.ClearSettings -> clearSettings()
                                // The app exits only after the user confirms and appRoot is
                                // deleted.
                                Action.ClearAppData -> coroutineScope.launch { if (clearAppData()) exit() }
                                Action.OpenContentDirectory -> fileInteractor.openDirectory(Paths.contentRoot)
                                Action.OpenAppDirectory -> fileInteractor.openDirectory(Paths.appRoot)
                                Action.OpenAbout -> navigator.push(LicenseScreen)
                                else -> Unit
                            }
                        }
                    }
                    // Every pushed screen must implement ui.model.Screen, or this cast throws.
                    val screen = navigator.lastItem as Screen
                    Scaffold(topBar = {
                        TopAppBar(
                            title = { Text(screen.title) },
                            navigationIcon = if (navigator.canPop) {
                                {
                                    IconButton(navigator::pop) {
                                        Icon(Icons.AutoMirrored.Filled.ArrowBack, string(Strings.Back))
                                    }
                                }
                            } else {
                                null
                            },
                            actions = { screen.Actions() },
                            // Surface colours keep the search bar's clear icon readable
                            backgroundColor = MaterialTheme.colors.surface,
                        )
                    }) { padding ->
                        Box(Modifier.padding(padding)) { CurrentScreen() }
                    }
                }
                // These overlays are composed after the Navigator, so they draw above the current
                // screen.
                toastController.Compose()
                alertDialogController.Compose()
                textEncodingDialogController.Compose()
            }
        }
    }

    // Picks a sentence file and its encoding, then makes a session of it; null when cancelled or refused
    private suspend fun newSession(): SessionScreen? {
        // The steps run in order: file picker, encoding dialog, read, create. A cancel at either
        // dialog returns null.
        val file = fileInteractor.pickFile(Strings.SelectTextFile.text, "txt", Paths.contentRoot) ?: return null
        val result = textEncodingDialogController.await(TextEncodingDialogRequest(file)) ?: return null
        // A null encoding falls back to UTF-8. Lines are trimmed and blank ones dropped: "  a\n\n
        // b " gives ["a", "b"].
        val sentences = file.readText((result.encoding ?: Encoding.UTF8).charset).lines()
            .map { it.trim() }.filter { it.isNotEmpty() }
        // The session is named after the file: "lesson.txt" gives "lesson". If the name is already
        // taken, create throws, its message is shown as an alert, and null keeps the navigator
        // where it is.
        return runCatching { sessionRepository.create(file.nameWithoutExtension, sentences) }
            .onFailure { alertDialogController.alert(it.message.orEmpty()) }
            .getOrNull()?.let(::SessionScreen)
    }

    private fun clearSettings() {
        // Replacing the whole value with AppPreference() brings every setting back to its default.
        appPreferenceRepository.update { AppPreference() }
        toastController.show(Strings.SettingsCleared.text)
    }

    /**
     * confirm suspends until the dialog is answered. appRoot is deleted only on true, and the
     * caller then exits.
     */
    private suspend fun clearAppData(): Boolean =
        alertDialogController.confirm(Strings.ConfirmClearAppData.text).also { if (it) Paths.appRoot.deleteRecursively() }
}

/**
 * A menu item that sends its action to the AppActionStore.
 */
@Composable
fun MenuScope.ActionItem(action: Action, text: String) {
    // The store is read during composition because the click lambda runs outside it.
    val appActionStore = LocalAppActionStore.current
    Item(text, onClick = { appActionStore.dispatch(action) })
}
