/*
 * Names the file to pick an encoding for and its current encoding.
 */
package ui.encoding

import io.File
import util.Encoding

class TextEncodingDialogRequest(val file: File, val currentEncoding: Encoding? = null)
