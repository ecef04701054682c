package model

/**
 * Everything the menus and buttons can ask for; the start handles the app-level ones and the
 * session screen the session-level ones.
 */
enum class Action {
    /**
     * App.Content handles NewSession and OpenSettings through OpenAbout. The others fall through
     * there.
     */
    NewSession,
    OpenGuideAudio,
    ToggleRecording,
    PreviousSentence,
    NextSentence,
    OpenSettings,
    ClearSettings,
    ClearAppData,
    OpenContentDirectory,
    OpenAppDirectory,
    OpenAbout,
}
