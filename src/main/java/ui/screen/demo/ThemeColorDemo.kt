/*
 * Shows a colour preview screen. A model remembered for the screen holds the chosen theme,
 * ThemeDemo maps that choice to a Material colour set and wraps the content in MaterialTheme, and
 * ThemeDemoContent draws swatches for the surface, background, primary, secondary and error
 * colours plus one button per theme. A button click calls setTheme, which writes the model's
 * theme. On the next composition the remembered colours are recomputed, and because every swatch
 * reads its colour from MaterialTheme.colors, the whole preview repaints in the new palette.
 */
package ui.screen.demo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import ui.model.Screen
import ui.style.LocalThemeIsDarkMode
import ui.style.appDarkColors
import ui.style.appLightColors

@Composable
internal fun Screen.ThemeDemo() {
    // rememberScreenModel keeps one model for this Screen across recompositions, so the picked
    // theme is held there rather than in local composition state.
    val model = rememberScreenModel { ThemeColorDemoScreenModel() }

    val isDarkMode = LocalThemeIsDarkMode.current
    // Keyed on the dark-mode flag too, so System follows LocalThemeIsDarkMode.
    val colors = remember(model.theme, isDarkMode) {
        when (model.theme) {
            ThemeColorDemoScreenModel.Theme.System -> if (isDarkMode) appDarkColors else appLightColors
            ThemeColorDemoScreenModel.Theme.Light -> appLightColors
            ThemeColorDemoScreenModel.Theme.Dark -> appDarkColors
            // Default ignores both the app palettes and isDarkMode and uses Material's stock dark
            // palette from darkColors().
            ThemeColorDemoScreenModel.Theme.Default -> darkColors()
        }
    }

    // Everything inside reads MaterialTheme.colors, so passing the remembered colours here is the
    // single point that recolours the preview.
    MaterialTheme(colors) {
        ThemeDemoContent(
            theme = model.theme,
            setTheme = { model.theme = it }
        )
    }
}

/**
 * Stateless content: it only receives the current theme and a setter, so the selection state stays
 * with the caller's model.
 */
@Composable
private fun ThemeDemoContent(
    theme: ThemeColorDemoScreenModel.Theme,
    setTheme: (ThemeColorDemoScreenModel.Theme) -> Unit
) {
    // Surface paints MaterialTheme.colors.surface and sets onSurface as the content colour, which
    // is what the "Surface" label is drawn in.
    Surface {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Surface", Modifier.padding(20.dp))

            // weight(1f) gives this panel all the column height left after the "Surface" label,
            // and its fill uses the background colour so it stands apart from the surrounding
            // surface.
            Column(
                modifier = Modifier
                    .padding(20.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colors.background)
                    .border(1.dp, Color.White)
                    .border(1.dp, Color.Black),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Background",
                    Modifier.padding(20.dp),
                    color = MaterialTheme.colors.onBackground
                )

                // Weighted again, so the swatches and buttons take the height left under the
                // "Background" label, split across two columns spaced evenly.
                Row(
                    modifier = Modifier
                        .padding(20.dp)
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    Column(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The Box stacks the label over the Row. Two 100 dp squares make a 200 dp
                        // strip showing primary and primaryVariant, and the Text is centred across
                        // both in onPrimary.
                        Box {
                            Row(horizontalArrangement = Arrangement.Start) {
                                Box(
                                    Modifier
                                        .size(100.dp)
                                        .background(MaterialTheme.colors.primary)
                                )
                                Box(
                                    Modifier
                                        .size(100.dp)
                                        .background(MaterialTheme.colors.primaryVariant)
                                )
                            }

                            Text(
                                "Primary",
                                Modifier.align(Alignment.Center),
                                color = MaterialTheme.colors.onPrimary
                            )
                        }

                        // Same layout as the primary strip, for secondary and secondaryVariant
                        // with onSecondary text.
                        Box {
                            Row(horizontalArrangement = Arrangement.Start) {
                                Box(
                                    Modifier
                                        .size(100.dp)
                                        .background(MaterialTheme.colors.secondary)
                                )
                                Box(
                                    Modifier
                                        .size(100.dp)
                                        .background(MaterialTheme.colors.secondaryVariant)
                                )
                            }

                            Text(
                                "Secondary",
                                Modifier.align(Alignment.Center),
                                color = MaterialTheme.colors.onSecondary
                            )
                        }

                        // Sized 200 by 100 dp to match the width of the two-square strips above
                        // it, since only a single error colour is shown.
                        Box(
                            Modifier
                                .size(200.dp, 100.dp)
                                .background(MaterialTheme.colors.error)
                        ) {
                            Text(
                                "Error",
                                Modifier.align(Alignment.Center),
                                color = MaterialTheme.colors.onError
                            )
                        }
                    }

                    // width(IntrinsicSize.Max) sizes the column to its widest button, and each
                    // button's fillMaxWidth then stretches to that width, so all theme buttons
                    // come out equally wide.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(IntrinsicSize.Max),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // One button per Theme entry, in declaration order. Clicking passes that
                        // entry to setTheme, which stores it on the model and re-keys the colour
                        // selection in ThemeDemo.
                        ThemeColorDemoScreenModel.Theme.entries.forEach { buttonTheme ->
                            // The selected theme is highlighted with the secondary color
                            val colors = ButtonDefaults.buttonColors(
                                backgroundColor = if (buttonTheme == theme) MaterialTheme.colors.secondary
                                else MaterialTheme.colors.primary
                            )
                            // Label text uses the "on" colour of the button's background.
                            Button(
                                onClick = { setTheme(buttonTheme) },
                                modifier = Modifier.fillMaxWidth(),
                                colors = colors,
                                content = {
                                    Text(
                                        buttonTheme.name,
                                        color = if (buttonTheme == theme) MaterialTheme.colors.onSecondary
                                        else MaterialTheme.colors.onPrimary
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
