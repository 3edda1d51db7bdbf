/*
 * Draws the delivery-availability row of a basket item in Jetpack Compose, chosen by the
 * BasketUiState it is given. For a Loaded state it formats the delivery timestamp as a short
 * locale date and hands DeliveryByView to LoadedStateLayout. LoadedStateLayout provides a content
 * color through LocalContentColor, which both the icon tint and the DeliveryByView texts read.
 * Loading shows ProgressState, Empty reuses LoadedStateLayout with a fixed message, and Idle only
 * takes up blank space inside a Box that is at least 30dp tall.
 */
package de.melledor.med.order.ui.basket

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.LocalContentColor
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.jcompose.theme.AppColors
import java.text.DateFormat
import java.util.Locale

/**
 * A single top-level lambda, so the Empty branch passes the same instance on every recomposition;
 * the text sets no color and so takes the one LoadedStateLayout provides.
 */
private val deliveryDateUnavailableLambda : @Composable ColumnScope.() -> Unit = {
    Text(
        modifier = Modifier,
        text = "Delivery date not available",
        fontSize = 12.sp
    )
}

@Composable
fun BasketItemAvailability(modifier: Modifier = Modifier, availabilityState: BasketUiState) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 30.dp),
    ) {
        when (availabilityState) {
            is BasketUiState.Loaded -> {
                val deliveryTime = availabilityState.data.deliveryTimeMillis
                // Keyed on the timestamp, so the formatted string is rebuilt only when
                // deliveryTime changes, not on every recomposition of this item.
                val deliveryByValue by remember(deliveryTime) {
                    derivedStateOf {
                        // java.text.DateFormat.format accepts a Number and treats it as
                        // milliseconds since the epoch, so the Long is formatted directly without
                        // building a Date.
                        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                            .format(deliveryTime)
                    }
                }

                // Both branches show the same DeliveryByView, and only the tint differs: success
                // green when the item is in stock, neutral gray when it is not.
                if (availabilityState.data.inStock) {
                    LoadedStateLayout(contentColor = Color(AppColors.successGreen.toULong()), firstLine = {
                        DeliveryByView(deliveryByValue)
                    })
                } else {
                    LoadedStateLayout(contentColor = Color(AppColors.neutralGray.toULong()), firstLine = {
                        DeliveryByView(deliveryByValue)
                    })
                }
            }

            // Loading shows the spinner, but Idle only reserves blank space.
            BasketUiState.Loading -> {
                ProgressState()
            }

            BasketUiState.Empty -> {
                // With no secondLine given, LoadedStateLayout centers the icon vertically against
                // the single message line.
                LoadedStateLayout(
                    contentColor = Color(AppColors.mutedGray.toULong()),
                    firstLine = deliveryDateUnavailableLambda
                )
            }

            BasketUiState.Idle -> {
                Spacer(
                    modifier = Modifier.fillMaxSize().height(100.dp)
                )
            }
        }
    }
}

@Composable
fun LoadedStateLayout(
    contentColor: Color,
    firstLine: @Composable (ColumnScope.() -> Unit),
    secondLine: @Composable (ColumnScope.() -> Unit)? = null,
) {
    // Setting the color here lets the icon tint read on the next lines and the DeliveryByView
    // texts pick it up without any color being passed to them.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = if (secondLine == null) Alignment.CenterVertically else Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            val value = LocalContentColor.current
            val colorFilter = ColorFilter.tint(value)
            Image(
                painter = painterResource(id = R.drawable.ic_event),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                colorFilter = colorFilter
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {
                firstLine()
                // Passing this gives the optional lambda the Column's ColumnScope receiver, the
                // same scope firstLine gets as its receiver.
                secondLine?.invoke(this)
            }
        }
    }
}

@Composable
fun ProgressState(
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        // In preview or inspection mode a fixed arc at 0.5 progress is drawn instead of the
        // animated indeterminate spinner.
        if (LocalInspectionMode.current) {
            CircularProgressIndicator(
                progress = .5f,
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                strokeWidth = 2.dp
            )
        }
        // This label always uses the muted gray, not LocalContentColor, so its color does not
        // depend on any provider higher in the tree.
        Text(
            text = stringResource(id = R.string.loading_delivery_date),
            style = TextStyle(
                color = Color(AppColors.mutedGray.toULong()),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        )
    }
}

@Composable
fun DeliveryByView(deliveryByText: String) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        // Both texts read LocalContentColor, so their color comes from the enclosing
        // LoadedStateLayout. The date that follows is the same size but bold.
        Text(
            text = stringResource(R.string.estimated_delivery_by),
            style = TextStyle(
                color = LocalContentColor.current,
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        )

        Text(
            text = deliveryByText,
            style = TextStyle(
                color = LocalContentColor.current,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
}
