/*
 * Implements the context by holding the coroutine scope its caller passes in.
 */
package ui.model

import kotlinx.coroutines.CoroutineScope

class DesktopContext(
    override val coroutineScope: CoroutineScope
) : AppContext
