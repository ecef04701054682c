/*
 * Holds a single ToastRequest in Compose state. Compose draws its message at the bottom of the
 * window and clears it after the duration of the request.
 */
package ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Times are in milliseconds: Short shows for two seconds and Long for four.
 */
enum class ToastDuration(val millis: Long) {
    Short(2000),
    Long(4000),
}

/**
 * Shows one message at a time at the bottom; a new request replaces the one showing.
 */
class ToastController {
    private var request by mutableStateOf<ToastRequest?>(null)

    fun show(request: ToastRequest) {
        this.request = request
    }

    @Composable
    fun Compose() {
        val current = request ?: return
        // Keyed on the request, so a replacement cancels the old timer and starts a new one. A
        // replaced toast therefore never clears the newer one.
        LaunchedEffect(current) {
            delay(current.duration.millis)
            request = null
        }
        // The full-size box places the message at the bottom centre, 40 dp above the edge.
        Box(Modifier.fillMaxSize().padding(bottom = 40.dp), contentAlignment = Alignment.BottomCenter) {
            Text(
                current.message,
                Modifier.background(Color.DarkGray, RoundedCornerShape(8.dp)).padding(12.dp),
                color = Color.White,
            )
        }
    }
}
