/*
 * Builds the app's root Compose UI: a top bar with the title and a theme toggle, a section
 * switcher, and an animated content area that shows the selected section's screen. RafiqAlSalahApp
 * keeps the selected section in saveable state and creates all five ViewModels up front through
 * one shared factory. It passes them to SectionContent, which picks the screen for the current
 * section. The switcher is a bottom navigation bar on narrow windows and a side rail from 600dp
 * up. The theme toggle never changes local state; it writes the next mode to the preferences
 * repository, and the new mode comes back in as the themeMode parameter on recomposition.
 */
package com.example

import android.app.Application
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.data.prefs.UserPreferencesRepository
import com.example.ui.components.IslamicEmblemIcon
import com.example.ui.hisn.HisnScreen
import com.example.ui.hisn.HisnViewModel
import com.example.ui.learn.LearnPrayerScreen
import com.example.ui.learn.LearnPrayerViewModel
import com.example.ui.prayer.PrayerTimesScreen
import com.example.ui.prayer.PrayerViewModel
import com.example.ui.quran.QuranScreen
import com.example.ui.quran.QuranViewModel
import com.example.ui.tasbih.TasbihScreen
import com.example.ui.tasbih.TasbihViewModel
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors
import com.example.ui.theme.ThemeMode
import kotlinx.coroutines.launch

/** The app's single activity: edge-to-edge, with MainActivityContent as its whole content. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { MainActivityContent() }
    }
}

/**
 * Root composable. themeMode is read-only here and is used only to pick the toggle's icon, label
 * and next value; prefsRepo is both a ViewModel dependency and the target of theme writes.
 */
@Composable
fun RafiqAlSalahApp(
    application: Application,
    prefsRepo: UserPreferencesRepository,
    themeMode: ThemeMode
) {
    // rememberSaveable keeps the chosen section across configuration changes such as rotation, so
    // turning the device does not jump back to the default PRAYER section.
    var currentSection by rememberSaveable { mutableStateOf(AppSection.PRAYER) }
    // This scope is tied to this composition and is used only to launch the theme write from the
    // toggle's click handler; its coroutines are cancelled when the composable leaves the
    // composition.
    val scope = rememberCoroutineScope()
    // The extended colors are read once here and reused for the emblem accent, the borders, the
    // dividers and the container colors of both navigation styles.
    val extended = LocalExtendedColors.current

    // Manual ViewModel factory for the app's screens.
    val factory = remember(application, prefsRepo) {
        // The factory is remembered with application and prefsRepo as keys, so recompositions
        // reuse the same instance. viewModel() only calls create when its store has no instance of
        // the class yet, so a new factory never replaces ViewModels that already exist.
        object : ViewModelProvider.Factory {
            /**
             * Each cast matches the class tested in its branch. The when takes the first match: a
             * request for a supertype shared by several of these classes, such as ViewModel
             * itself, would get a PrayerViewModel.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
                // Dependencies differ by screen. Prayer and Quran get the Application and the
                // repository, Hisn and Tasbih get only the repository, and LearnPrayer takes
                // nothing.
                modelClass.isAssignableFrom(PrayerViewModel::class.java) ->
                    PrayerViewModel(application, prefsRepo) as T
                modelClass.isAssignableFrom(QuranViewModel::class.java) ->
                    QuranViewModel(application, prefsRepo) as T
                modelClass.isAssignableFrom(HisnViewModel::class.java) ->
                    HisnViewModel(prefsRepo) as T
                modelClass.isAssignableFrom(LearnPrayerViewModel::class.java) ->
                    LearnPrayerViewModel() as T
                modelClass.isAssignableFrom(TasbihViewModel::class.java) ->
                    TasbihViewModel(prefsRepo) as T
                else -> throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
            }
        }
    }

    // All five ViewModels are obtained on first composition, even though only one section is
    // shown. They live in the surrounding ViewModelStoreOwner and are keyed by class, so each
    // section's state survives switching away and back.
    val prayerViewModel: PrayerViewModel = viewModel(factory = factory)
    val quranViewModel: QuranViewModel = viewModel(factory = factory)
    val hisnViewModel: HisnViewModel = viewModel(factory = factory)
    val learnViewModel: LearnPrayerViewModel = viewModel(factory = factory)
    val tasbihViewModel: TasbihViewModel = viewModel(factory = factory)

    // Back-navigation: system back from any non-home section returns to the
    // Prayer section instead of exiting the app.
    BackHandler(enabled = currentSection != AppSection.PRAYER) {
        // Once the section is PRAYER, the handler turns itself off on the next recomposition, and
        // a further back press goes to the default handler.
        currentSection = AppSection.PRAYER
    }

    // The layout choice depends on the width available here. For example, a 411dp-wide phone gets
    // the bottom bar and an 840dp tablet gets the rail. The choice is recomputed when the size
    // changes, such as on rotation.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val useNavigationRail = maxWidth >= 600.dp
        // Passing safeDrawing insets as contentWindowInsets makes innerPadding cover system bars
        // and display cutouts, so content is not drawn beneath them.
        val safeDrawingInsets = WindowInsets.safeDrawing

        // In rail mode the bottomBar slot emits nothing, so innerPadding reserves no space at the
        // bottom for a bar.
        Scaffold(
            topBar = {
                Column {
                    // The container color is the same as the screen background, so the bar blends
                    // into the content; the divider below provides the visual separation.
                    val topBarColors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = MaterialTheme.colorScheme.background,
                        titleContentColor = MaterialTheme.colorScheme.primary
                    )
                    // The title is a row with the emblem and the app name; actions holds the
                    // single theme toggle.
                    CenterAlignedTopAppBar(
                        title = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // The emblem uses the primary color with the gold accent from the
                                // extended colors, drawn at 24dp to match the title's line height.
                                IslamicEmblemIcon(
                                    tint = MaterialTheme.colorScheme.primary,
                                    accentTint = extended.goldAccent,
                                    size = 24.dp
                                )
                                // The fixed 23sp overrides headlineSmall's size, while the Amiri
                                // family and bold weight replace its font.
                                Text(
                                    text = stringResource(id = R.string.app_name),
                                    style = MaterialTheme.typography.headlineSmall.copy(
                                        fontSize = 23.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = AmiriFontFamily
                                    )
                                )
                            }
                        },
                        actions = {
                            val themeIcon = when (themeMode) {
                                // The icon shows the mode that is active now, not the mode a tap
                                // will switch to.
                                ThemeMode.SYSTEM -> Icons.Rounded.BrightnessAuto
                                ThemeMode.LIGHT -> Icons.Rounded.LightMode
                                ThemeMode.DARK -> Icons.Rounded.DarkMode
                            }
                            val colorScheme = MaterialTheme.colorScheme
                            val accessibilityLabel = "تبديل المظهر (${themeMode.labelAr})"

                            Box(
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .minimumInteractiveComponentSize()
                                    .clip(RoundedCornerShape(50))
                                    .background(colorScheme.surfaceVariant.copy(alpha = 0.7f))
                                    .border(1.dp, extended.softBorder, RoundedCornerShape(50))
                                    .clickable {
                                        // Taps cycle SYSTEM → LIGHT → DARK → SYSTEM. Starting from
                                        // DARK, one tap stores SYSTEM. The when covers every enum
                                        // value, so adding a mode will not compile until this
                                        // cycle includes it.
                                        val nextTheme = when (themeMode) {
                                            ThemeMode.SYSTEM -> ThemeMode.LIGHT
                                            ThemeMode.LIGHT -> ThemeMode.DARK
                                            ThemeMode.DARK -> ThemeMode.SYSTEM
                                        }
                                        // The write runs in a coroutine on the remembered scope.
                                        // The visible theme changes only when the repository's new
                                        // value reaches the caller and comes back as themeMode.
                                        scope.launch { updateThemeMode(prefsRepo, nextTheme) }
                                    }
                                    .padding(horizontal = 10.dp, vertical = 6.dp)
                                    .testTag("theme_toggle_button"),
                                contentAlignment = Alignment.Center
                            ) {
                                // In the Box's modifier chain, minimumInteractiveComponentSize
                                // comes first, so the touch target grows to at least 48dp even
                                // when the pill is smaller. clickable is applied before the inner
                                // padding, so the padded area around this row is also tappable.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    // The icon carries the accessibility description, built from
                                    // the mode's labelAr, and the Text beside it shows that same
                                    // labelAr visibly.
                                    Icon(
                                        imageVector = themeIcon,
                                        contentDescription = accessibilityLabel,
                                        modifier = Modifier.size(18.dp),
                                        tint = colorScheme.primary
                                    )
                                    // The label uses onSurface rather than primary, so it stays
                                    // readable against the translucent surfaceVariant pill.
                                    Text(
                                        text = themeMode.labelAr,
                                        color = colorScheme.onSurface,
                                        style = MaterialTheme.typography.labelSmall
                                    )
                                }
                            }
                        },
                        colors = topBarColors
                    )
                    // This thin divider in the soft border color separates the top bar from the
                    // content in both layouts.
                    HorizontalDivider(
                        thickness = 0.75.dp,
                        color = extended.softBorder
                    )
                }
            },
            bottomBar = {
                if (!useNavigationRail) {
                    // The bottom bar and its divider exist only in narrow layouts; in wide layouts
                    // the rail inside the content area takes their place.
                    Column {
                        HorizontalDivider(
                            thickness = 0.75.dp,
                            color = extended.softBorder
                        )
                        // The container uses the elevated card color with 2dp tonal elevation, so
                        // the bar stands out from the background color.
                        NavigationBar(
                            containerColor = extended.cardElevated,
                            tonalElevation = 2.dp
                        ) {
                            // Items follow the enum's declaration order, and each gets its own
                            // test tag from the section.
                            AppSection.entries.forEach { section ->
                                val selected = currentSection == section
                                // The resolved string is used twice: as the icon's content
                                // description and as the visible label.
                                val label = stringResource(id = section.titleRes)
                                // A tap only assigns currentSection. Tapping the section that is
                                // already selected writes the same value, so nothing recomposes
                                // and no transition runs.
                                NavigationBarItem(
                                    selected = selected,
                                    onClick = { currentSection = section },
                                    icon = {
                                        Icon(
                                            imageVector = if (selected) section.selectedIcon else section.unselectedIcon,
                                            contentDescription = label
                                        )
                                    },
                                    label = {
                                        Text(
                                            text = label,
                                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp)
                                        )
                                    },
                                    modifier = Modifier.testTag(section.testTag),
                                    colors = NavigationBarItemDefaults.colors(
                                        selectedIconColor = MaterialTheme.colorScheme.primary,
                                        selectedTextColor = MaterialTheme.colorScheme.primary,
                                        indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                )
                            }
                        }
                    }
                }
            },
            contentWindowInsets = safeDrawingInsets
        ) { innerPadding ->
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                color = MaterialTheme.colorScheme.background
            ) {
                // The rail is placed inside the padded Surface, beside the content, rather than in
                // a Scaffold slot.
                if (useNavigationRail) {
                    Row(modifier = Modifier.fillMaxSize()) {
                        // The rail fills the full height, so the weighted spacers have space to
                        // share.
                        NavigationRail(
                            modifier = Modifier.fillMaxHeight(),
                            containerColor = extended.cardElevated
                        ) {
                            // This spacer and the one after the items take equal weights, which
                            // centers the items vertically within the rail.
                            Spacer(modifier = Modifier.weight(1f))
                            AppSection.entries.forEach { section ->
                                val selected = currentSection == section
                                val label = stringResource(id = section.titleRes)
                                NavigationRailItem(
                                    selected = selected,
                                    onClick = { currentSection = section },
                                    icon = {
                                        Icon(
                                            imageVector = if (selected) section.selectedIcon else section.unselectedIcon,
                                            contentDescription = label
                                        )
                                    },
                                    label = {
                                        Text(
                                            text = label,
                                            style = MaterialTheme.typography.labelMedium
                                        )
                                    },
                                    modifier = Modifier.testTag(section.testTag),
                                    colors = NavigationRailItemDefaults.colors(
                                        selectedIconColor = MaterialTheme.colorScheme.primary,
                                        selectedTextColor = MaterialTheme.colorScheme.primary,
                                        indicatorColor = MaterialTheme.colorScheme.primaryContainer
                                    )
                                )
                            }
                            // This bottom spacer balances the top one, keeping the items centered.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                        // With weight 1f, the content column takes all the width the rail leaves
                        // over.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                        ) {
                            // Both layout branches make the same SectionContent call with the same
                            // ViewModel instances, so crossing the 600dp threshold keeps each
                            // section's state.
                            SectionContent(
                                section = currentSection,
                                prayerViewModel = prayerViewModel,
                                quranViewModel = quranViewModel,
                                hisnViewModel = hisnViewModel,
                                learnViewModel = learnViewModel,
                                tasbihViewModel = tasbihViewModel
                            )
                        }
                    }
                } else {
                    // Narrow layout: the content fills the Surface, and the Scaffold's bottom bar
                    // handles navigation.
                    SectionContent(
                        section = currentSection,
                        prayerViewModel = prayerViewModel,
                        quranViewModel = quranViewModel,
                        hisnViewModel = hisnViewModel,
                        learnViewModel = learnViewModel,
                        tasbihViewModel = tasbihViewModel
                    )
                }
            }
        }
    }
}

/**
 * The screen changes with a crossfade whenever section changes. The new screen fades in over 220ms
 * while the old one fades out over 160ms, so both are composed briefly during the switch. The when
 * covers every AppSection, so adding a section will not compile until it is mapped to a screen
 * here.
 */
@Composable
private fun SectionContent(
    section: AppSection,
    prayerViewModel: PrayerViewModel,
    quranViewModel: QuranViewModel,
    hisnViewModel: HisnViewModel,
    learnViewModel: LearnPrayerViewModel,
    tasbihViewModel: TasbihViewModel
) {
    AnimatedContent(
        targetState = section,
        transitionSpec = {
            fadeIn(animationSpec = tween(220)).togetherWith(
                fadeOut(animationSpec = tween(160))
            )
        },
        label = "app_section_transition"
    ) { targetSection ->
        when (targetSection) {
            // Each screen gets the ViewModel owned by the root composable. Leaving a section
            // disposes the screen's composable, but its ViewModel and state remain.
            AppSection.PRAYER -> PrayerTimesScreen(viewModel = prayerViewModel)
            AppSection.QURAN -> QuranScreen(viewModel = quranViewModel)
            AppSection.HISN -> HisnScreen(viewModel = hisnViewModel)
            AppSection.LEARN -> LearnPrayerScreen(viewModel = learnViewModel)
            AppSection.TASBIH -> TasbihScreen(viewModel = tasbihViewModel)
        }
    }
}
