package io

/**
 * Lets the rest of the app write io.File for java.io.File.
 */
typealias File = java.io.File

/**
 * Folders are made on first use, so a deleted folder comes back empty.
 */
object Paths {
    // Hidden: preference, app record and used times
    val appRoot: File get() = File(System.getProperty("user.home"), ".recorder").apply { mkdirs() }

    // Visible: sessions, guide audio and the demo recording
    val contentRoot: File get() = File(System.getProperty("user.home"), "Recorder").apply { mkdirs() }
}

/**
 * Going through appRoot's getter makes the folder before the file is used.
 */
val Paths.appPreferenceFile: File get() = appRoot.resolve("preference.json")
