package com.example.ui.tasbih

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** محتوى زر تصفير العداد */
internal val resetButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.RestartAlt, contentDescription = "تصفير العداد", modifier = Modifier
            .size(20.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "تصفير العداد", style = MaterialTheme.typography.titleSmall)
}
