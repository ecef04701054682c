/*
 * Holds the encoding dialog's answer; the chosen encoding itself may be null.
 */
package ui.encoding

import util.Encoding

class TextEncodingDialogResult(val encoding: Encoding?)
