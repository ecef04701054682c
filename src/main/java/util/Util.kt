package util

import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import ui.model.AppContext

val json = Json {
    // Fields not in the class are skipped instead of failing decoding.
    ignoreUnknownKeys = true
    // Default values are written out too, so saved files hold every field.
    encodeDefaults = true
}

/**
 * Always true in this build.
 */
fun isDesktop() = true

/**
 * The text encodings a sentence file can be read in.
 */
enum class Encoding(val charset: Charset) {
    UTF8(Charsets.UTF_8),
    UTF16(Charsets.UTF_16),
    /**
     * Charset.forName throws if the JVM lacks the charset, which would fail the whole Encoding
     * class on first use.
     */
    ShiftJIS(Charset.forName("Shift_JIS")),
    EUCJP(Charset.forName("EUC-JP")),
    GBK(Charset.forName("GBK")),
    Big5(Charset.forName("Big5")),
    EUCKR(Charset.forName("EUC-KR")),
    Latin1(Charsets.ISO_8859_1),
}

object Browser {
    /**
     * Hands a URL to the desktop's opener, away from the UI thread.
     */
    fun openUrl(context: AppContext, url: String) {
        context.coroutineScope.launch(Dispatchers.IO) {
            // waitFor blocks this IO thread until the opener exits. inheritIO sends its output to
            // this program's console.
            ProcessBuilder("xdg-open", url).inheritIO().start().waitFor()
        }
    }
}
