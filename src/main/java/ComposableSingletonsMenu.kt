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
object `ComposableSingletons$MenuKt` {

    // Contents of the File, Edit and Action menus
    internal var lambda_1: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.NewSession, string(Strings.MenuFileNewSession))
    }

    internal var lambda_2: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenGuideAudio, string(Strings.MenuEditGuideAudio))
    }

    internal var lambda_3: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.ToggleRecording, string(Strings.MenuActionToggleRecording))
        ActionItem(Action.PreviousSentence, string(Strings.MenuActionPreviousSentence))
        ActionItem(Action.NextSentence, string(Strings.MenuActionNextSentence))
    }

    /**
     * Settings menu items. Each ActionItem pairs an Action with its localized label.
     */
    internal var lambda_4: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenSettings, string(Strings.MenuSettingsOpenSettings))
        ActionItem(Action.ClearSettings, string(Strings.MenuSettingsClearSettings))
        ActionItem(Action.ClearAppData, string(Strings.MenuSettingsClearAppData))
    }

    /**
     * Help menu items, passed as the content of the Help menu in lambda_6.
     */
    internal var lambda_5: @Composable MenuScope.() -> Unit = {
        ActionItem(Action.OpenContentDirectory, string(Strings.MenuHelpOpenContentDirectory))
        ActionItem(Action.OpenAppDirectory, string(Strings.MenuHelpOpenAppDirectory))
        ActionItem(Action.OpenAbout, string(Strings.MenuHelpAbout))
    }

    /**
     * Builds the menu bar left to right with mnemonics F, E, A, S and H. Each Menu reads its
     * content property when the bar is composed, so reassigning lambda_1 to lambda_5 changes what
     * later compositions show.
     */
    internal var lambda_6: @Composable MenuBarScope.() -> Unit = {
        Menu(string(Strings.MenuFile), 'F', content = lambda_1)
        Menu(string(Strings.MenuEdit), 'E', content = lambda_2)
        Menu(string(Strings.MenuAction), 'A', content = lambda_3)
        Menu(string(Strings.MenuSettings), 'S', content = lambda_4)
        Menu(string(Strings.MenuHelp), 'H', content = lambda_5)
    }
}
