/*
 * Wraps the desktop's file dialogs and folder opening for the screens, which get it through
 * LocalFileInteractor. pickFile shows a Swing chooser limited to one extension and suspends its
 * caller until the dialog closes. openDirectory passes the folder's file URI to Browser.openUrl
 * with the AppContext. The class and pickFile are open, so another implementation can be supplied
 * to App.
 */
package io

import androidx.compose.runtime.staticCompositionLocalOf
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import ui.model.AppContext
import util.Browser

open class FileInteractor(private val context: AppContext) {
    /**
     * Shows a file chooser for files with the given extension; null when it is cancelled.
     */
    open suspend fun pickFile(title: String, extension: String, directory: File?): File? =
        withContext(Dispatchers.Swing) {
            // The chooser runs on the Swing event thread. A null directory makes JFileChooser
            // start in its default folder.
            val chooser = JFileChooser(directory)
            chooser.dialogTitle = title
            // The extension also serves as the filter's description, so passing "txt" shows "txt"
            // and lists only .txt files.
            chooser.fileFilter = FileNameExtensionFilter(extension, extension)
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
        }

    fun openDirectory(directory: File) = Browser.openUrl(context, directory.toURI().toString())
}

val LocalFileInteractor = staticCompositionLocalOf<FileInteractor> {
    error("No FileInteractor provided")
}
