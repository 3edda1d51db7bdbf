/*
 * A generic dropdown selector for Compose: a full-width text button shows the current selection,
 * or a placeholder, beside a chevron, and tapping it opens a DropdownMenu listing every entry of
 * dataList. The component keeps only its own open flag and the measured button size. The selection
 * itself belongs to the caller, which receives each pick through onItemSelected and must pass it
 * back as selectedItem for the label and check mark to change. Each menu row is drawn by
 * SpinnerItem, which shows a check on the row equal to selectedItem.
 */
package de.melledor.med.order.ui.jcompose.common.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import de.melledor.med.order.googleplay.R
import de.melledor.med.order.ui.jcompose.theme.AppColors

private val initialIndex = 0
private val countries = listOf("Deutschland", "England", "Ukraine")

/**
 * Instead of simple Strings, other types could be used
 */
@Composable
fun <ItemType> Spinner(
    modifier: Modifier = Modifier,
    dataList: List<ItemType>,
    selectedItem: ItemType? = null,
    enabled: Boolean = true,
    itemText: (ItemType) -> String,
    noSelectionText: String,
    onItemSelected: (ItemType) -> Unit,
){
    // Set to true by the button click, and back to false on dismissal or after an item is picked.
    var expanded by remember { mutableStateOf(false) }
    // Lauffläche anpassen
    var textFieldSize by remember { mutableStateOf(Size.Zero) }
    // Flips the chevron icon while the menu is open
    val scaleY by animateFloatAsState(if (expanded) 1f else -1f)
    // Null when nothing is selected, so the button falls back to noSelectionText; itemText is only
    // called for a non-null selection.
    val label = selectedItem?.let{itemText(it)}

    Box(
        modifier = modifier
    ) {
        // The click only opens the menu; with enabled false the button ignores clicks, so the menu
        // cannot open.
        TextButton(
            onClick = {
                expanded = true
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .onGloballyPositioned { coordinates ->
                    //This value is used to assign to
                    //the DropDown the same width
                    textFieldSize = coordinates.size.toSize()
                },
            enabled = enabled,
            elevation = ButtonDefaults.elevation(),
            colors = ButtonDefaults.textButtonColors(
                backgroundColor = Color(AppColors.surfaceWhite.toULong()),
                contentColor = Color.Black,
                disabledContentColor = Color.Black.copy(alpha = ContentAlpha.disabled)
            ),
            content = {
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    modifier = Modifier.weight(1f),
                    text = label ?: noSelectionText,
                    fontSize = 15.sp,
                    fontStyle = if (selectedItem == null) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.body1,
                    color = if(selectedItem != null) {
                        // A chosen value is drawn at the ambient content alpha in normal style.
                        Color.Black.copy(alpha = LocalContentAlpha.current)
                    } else {
                        // The placeholder is dimmed to medium alpha and, together with the italic
                        // style above, reads as a hint rather than a value.
                        Color.Black.copy(alpha = ContentAlpha.medium)
                    }
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_chevron_down),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary.copy(
                        alpha = LocalContentAlpha.current
                    ),
                    modifier = Modifier.scale(scaleX = 1f, scaleY = scaleY)
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
        )

        // The menu width comes from the measured button width, converted from pixels to dp with
        // the current density. Before the first layout pass it is Size.Zero, but the menu cannot
        // be open before the button has been laid out and clicked.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(with(LocalDensity.current) {
                textFieldSize.width.toDp()
            })
        ) {
            dataList.forEach { item ->
                val isSelected : Boolean = (item == selectedItem)
                // The lambda ignores its argument and reports the captured item, then closes the
                // menu.
                SpinnerItem(
                    isSelected = isSelected,
                    item = item,
                    onItemSelected = {
                        onItemSelected(item)
                        expanded = false
                    },
                    itemLabel = itemText
                )
            }
        }
    }
}

@Composable
fun <ItemType> SpinnerItem(
    isSelected: Boolean,
    item: ItemType,
    onItemSelected: (ItemType) -> Unit,
    itemLabel: (ItemType) -> String,
) {
    // The whole row is clickable and hands this row's own item to the callback.
    DropdownMenuItem(
        onClick = {
            onItemSelected(item)
        },
        modifier = Modifier.height(48.dp).fillMaxWidth()
    ) {
        Text(
            text = itemLabel(item),
            modifier = Modifier.weight(1f),
            fontSize = 15.sp
        )

        // Unselected rows draw no icon, so the weighted label fills the row width.
        if (isSelected) {
            Icon(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                tint = MaterialTheme.colors.primary
            )
        }
    }
}
