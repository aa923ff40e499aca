/*
 * Supplies fixed composable slot lambdas for the Quran screen's alert, search, list, download and
 * playback controls. Because they are properties of one object, each lambda is allocated once and
 * keeps its identity across recompositions. None of them reads screen state, and colors are looked
 * up from MaterialTheme when drawn, so they still follow the current theme. Each receiver type
 * matches the slot it fills: plain lambdas for icons and text, RowScope for button content, and
 * LazyItemScope for a lazy list item.
 */
package com.example.ui.quran

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.CloudDone
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.FormatSize
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Cached composable lambdas that do not depend on dynamic composable arguments. */
object QuranScreenSingletons {
    /**
     * clearSearchIcon and closeOptionsIcon draw the same Close vector, but each has its own
     * description so screen readers announce different actions.
     */
    val closeAlertIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "إغلاق التنبيه"
        )
    }

    /**
     * The text has no style arguments, so it takes whatever text style the enclosing slot
     * provides.
     */
    val searchHintText: @Composable () -> Unit = {
        Text("ابحث باسم السورة أو رقمها (مثال: الكهف أو 18)")
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = "بحث"
        )
    }

    val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "مسح البحث"
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as the body of a LazyColumn or
     * LazyRow item. It shows a centered, padded message for when the search returns no results.
     */
    val emptySearchContent: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative: its null description leaves the announcement to the text
            // below, and the variant color at half alpha keeps it quieter than the text.
            Icon(
                imageVector = Icons.Rounded.Search,
                contentDescription = null,
                modifier = Modifier.size(44.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "لا توجد سور مطابقة لبحثك",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }

    /**
     * Padding of 6.dp around an 18.dp icon gives it a 30.dp footprint.
     */
    val offlineIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.CloudDone,
            contentDescription = "محمّلة دون إنترنت",
            modifier = Modifier
                .padding(6.dp)
                .size(18.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    val backArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "رجوع لقائمة السور"
        )
    }

    val fontSizeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.FormatSize,
            contentDescription = "حجم الخط"
        )
    }

    /**
     * This icon is tinted with the primary color, unlike the download icon, which takes the
     * enclosing content color.
     */
    val deleteDownloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.DeleteOutline,
            contentDescription = "حذف التحميل الصوتي",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    val downloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Download,
            contentDescription = "تحميل السورة للاستماع دون إنترنت"
        )
    }

    val playSurahIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.PlayArrow,
            contentDescription = "تشغيل السورة",
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The RowScope receiver matches the content parameter of Material3 buttons, so these lambdas
     * can be passed straight in.
     */
    val closeButtonText: @Composable RowScope.() -> Unit = {
        Text("إغلاق")
    }

    val retryButtonText: @Composable RowScope.() -> Unit = {
        Text("إعادة المحاولة")
    }

    /**
     * The icon's description is null because the text next to it already names the action, and a
     * 4.dp spacer separates the two.
     */
    val playButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(Modifier.width(4.dp))
        Text("تشغيل")
    }

    val closeOptionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "إغلاق خيارات الآية"
        )
    }
}
