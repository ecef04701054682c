import androidx.compose.runtime.Composable
import androidx.compose.ui.window.MenuBarScope
import androidx.compose.ui.window.MenuScope

import model.Action

import ui.string.Strings
import ui.string.string

/**
 * Menu content lambdas are held in one Kotlin object, so each is created once and the same
 * instance is reused on every recomposition.
 */
object MenuContent {

    // Contents of the File, Edit and Action menus
    internal var fileMenu: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.NewSession, string(Strings.MenuFileNewSession))
    }

    /**
     * OpenGuideAudio is not handled in App.Content, so choosing this item has an effect only where
     * a screen collects it.
     */
    internal var editMenu: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenGuideAudio, string(Strings.MenuEditGuideAudio))
    }

    /**
     * The same holds for these three: App.Content ignores them, and the screen that collects the
     * actions decides what they do.
     */
    internal var actionMenu: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.ToggleRecording, string(Strings.MenuActionToggleRecording))
        ActionItem(Action.PreviousSentence, string(Strings.MenuActionPreviousSentence))
        ActionItem(Action.NextSentence, string(Strings.MenuActionNextSentence))
    }

    /**
     * Settings menu items. Each ActionItem pairs an Action with its localized label.
     */
    internal var settingsMenu: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenSettings, string(Strings.MenuSettingsOpenSettings))
        ActionItem(Action.ClearSettings, string(Strings.MenuSettingsClearSettings))
        ActionItem(Action.ClearAppData, string(Strings.MenuSettingsClearAppData))
    }

    /**
     * Help menu items, passed as the content of the Help menu in menuBar.
     */
    internal var helpMenu: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenContentDirectory, string(Strings.MenuHelpOpenContentDirectory))
        ActionItem(Action.OpenAppDirectory, string(Strings.MenuHelpOpenAppDirectory))
        ActionItem(Action.OpenAbout, string(Strings.MenuHelpAbout))
    }

    /**
     * Builds the menu bar left to right with mnemonics F, E, A, S and H. Each Menu reads its
     * content property when the bar is composed, so reassigning fileMenu through helpMenu changes what
     * later compositions show.
     */
    internal var menuBar: @Composable MenuBarScope.() -> Unit = {
        Menu(string(Strings.MenuFile), 'F', content = fileMenu)
        Menu(string(Strings.MenuEdit), 'E', content = editMenu)
        Menu(string(Strings.MenuAction), 'A', content = actionMenu)
        Menu(string(Strings.MenuSettings), 'S', content = settingsMenu)
        Menu(string(Strings.MenuHelp), 'H', content = helpMenu)
    }
}
