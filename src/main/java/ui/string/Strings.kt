/*
 * Maps each UI text key to its English wording and hands it to composables through string, either
 * as a function taking the key or as an extension on the key. Both return the enum's text
 * unchanged. Code outside composition, such as click handlers, reads .text instead.
 */
package ui.string

import androidx.compose.runtime.Composable

/**
 * Every text the program shows, with its English wording.
 */
enum class Strings(val text: String) {
    AppName("Recorder"),
    MenuFile("File"),
    MenuFileNewSession("New Session"),
    MenuEdit("Edit"),
    MenuEditGuideAudio("Guide Audio"),
    MenuAction("Action"),
    MenuActionToggleRecording("Record/Stop"),
    MenuActionPreviousSentence("Previous Sentence"),
    MenuActionNextSentence("Next Sentence"),
    MenuSettings("Settings"),
    MenuSettingsOpenSettings("Open Settings"),
    MenuSettingsClearSettings("Clear Settings"),
    MenuSettingsClearAppData("Clear App Data"),
    MenuHelp("Help"),
    MenuHelpOpenContentDirectory("Open Content Directory"),
    MenuHelpOpenAppDirectory("Open App Directory"),
    MenuHelpAbout("About"),
    PreferenceScreenTitle("Settings"),
    PreferenceRecordingShortKey("Recording key"),
    PreferenceHideFinished("Hide finished marks"),
    KeyEnter("Enter"),
    KeySpace("Space"),
    LicenseScreenTitle("Licenses"),
    GuideAudioScreenTitle("Guide Audio"),
    Back("Back"),
    Ok("OK"),
    Cancel("Cancel"),
    Clear("Clear"),
    Search("Search"),
    Reset("Reset"),
    Import("Import"),
    None("None"),
    Demos("Demos"),
    /**
     * The tests wait for several of these wordings, such as "No sessions yet" and "already
     * exists", so changing the text affects them.
     */
    NoSessions("No sessions yet. Make one with File > New Session."),
    SelectTextFile("Select a sentence file"),
    SelectAudioFile("Select a guide audio file"),
    TextEncoding("Text Encoding"),
    Record("Record"),
    Stop("Stop"),
    Finished("Finished"),
    /**
     * The %s here and in NotAudio is filled by String.format at the call site.
     */
    GuideAudio("Guide audio: %s"),
    OpenFolder("Open Folder"),
    SettingsCleared("Settings are back to their defaults."),
    ConfirmClearAppData("Delete all app data and close the program?"),
    NoCaptureDevice("No audio capture device is available."),
    NotAudio("\"%s\" is not an audio file."),
}

@Composable
fun string(key: Strings): String = key.text

/**
 * The JvmName is needed because this extension and string(key) would otherwise compile to JVM
 * methods with the same name and parameter.
 */
@Composable
@JvmName("stringOf")
fun Strings.string(): String = string(this)
