/*
 * Loads the attribute rows of online spherical and diopter product items for one channel site and
 * model, and folds them into one ProductItemInfo per item. A raw SQL query on the ActiveAndroid
 * database runs on the IO dispatcher. Its cursor rows become ProductReference values, which are
 * grouped by item id, and each group's attributes are then looked up by code. attributeEquals
 * turns a flag-like attribute into a nullable Boolean for that last step.
 */
@file:JvmName("DbHelper")

package de.melledor.med.order.data.local

import android.database.sqlite.SQLiteDatabase
import com.activeandroid.Cache
import de.melledor.med.mobilescanner.order.wizard.ProductItemInfo
import de.melledor.med.order.data.local.db_entities.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Null when the item has no attribute with the given name.
fun attributeEquals(
    entry: Map.Entry<Long, List<ProductAttributeQuery.ProductReference>>,
    name: String,
    value: String
) = entry.value.find { it.code == name }?.let { it.label == value }


// Returns every online spherical/diopter item of the given model with its attribute values.
suspend fun getLoadValuesForModel(
    channelSiteName: String,
    modelName: String
): List<ProductItemInfo> {
    return coroutineScope {
        withContext(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            // The inner query picks the ids of items that are online for the channel site, have
            // one of the three product types and whose _MAT_ZIOL_BASIS_TYP equals the model name.
            // The outer query returns only the listed attribute rows of those items, and the two ?
            // placeholders are bound in that order.
            val s = "SELECT * FROM product_attribute WHERE product_attribute.product_item_id IN (" +
                    "SELECT product_item.id FROM product_item LEFT JOIN product ON product_item.product_id = product.id LEFT JOIN product_status ON product_status.product_item_id = product_item.id LEFT JOIN product_attribute ON product_attribute.product_item_id = product_item.id WHERE product_status.channel_site_name = ? AND product_status.status = 'online' AND type IN (" +
                    "'${ProductType.SPHERICAL}', '${ProductType.DIOPTER}', '${ProductType.SPHERICAL_DIOPTER}'" +
                    ") AND product_attribute.name = '_MAT_ZIOL_BASIS_TYP' AND product_attribute.value = ?" +
                    ") AND product_attribute.name in ('_MAT_ZIOL_SE_VALUE', '_MAT_ZIOL_CYLINDER', '_MAT_ZIOL_DIOPTRE', '_MAT_ZIOL_TORIC_SE', '_MAT_ZIOL_TORICAL', '_MAT_ZIOL_BASIS_TYP', '_MAT_ZIOL_ATTRIBUTE')"
            var items: List<ProductAttributeQuery.ProductReference> = mutableListOf()

            val dbHelper: SQLiteDatabase = Cache.openDatabase()
            val cursor = dbHelper.rawQuery(s, arrayOf(channelSiteName, modelName))
            // An empty cursor leaves items as the empty list, and this check keeps the do-while
            // body from reading a row that doesn't exist, since the body runs once before
            // moveToNext is tested.
            if (cursor.count > 0){
                // fast extraction
                val list = ArrayList<ProductAttributeQuery.ProductReference>(cursor.count)
                val name = cursor.getColumnIndex("name")
                val value = cursor.getColumnIndex("value")
                val product_item_id = cursor.getColumnIndex("product_item_id")
                cursor.moveToFirst()
                do {
                    val id = cursor.getLong(product_item_id)
                    val attrName = cursor.getString(name)
                    val attrValue = cursor.getString(value)
                    list.add(ProductAttributeQuery.ProductReference(id, attrName, attrValue))
                } while (cursor.moveToNext())
                items = list
            }
            cursor.close()
            val end = System.currentTimeMillis()

            // groupBy keeps the order in which each item id first appears in the cursor, so the
            // returned list follows that order.
            val id_groups = items.toMutableList().groupBy {
                it.id
            }

            id_groups.map { entry ->
                val cylinder = entry.value.find { it.code ==  "_MAT_ZIOL_CYLINDER"}
                val diopter = entry.value.find { it.code== "_MAT_ZIOL_DIOPTRE"}
                val sphere = entry.value.find { it.code ==  "_MAT_ZIOL_SE_VALUE"}
                val basis_typ = entry.value.find { it.code == "_MAT_ZIOL_BASIS_TYP" }
                // An attribute label of IS_EMPTY becomes Standard, and a missing attribute gives a
                // null variant.
                val ref = entry.value.find { it.code == "_MAT_ZIOL_ATTRIBUTE" }?.let {
                    if (it.label == "IS_EMPTY") "Standard" else it.label
                }
                // For example, _MAT_ZIOL_TORIC_SE labelled "Y" gives toricSe = true and labelled
                // "N" gives false.
                val isToric = attributeEquals(entry, name = "_MAT_ZIOL_TORIC_SE", value = "Y")
                val hasTorical = attributeEquals(entry, name = "_MAT_ZIOL_TORICAL", value = "T")

                ProductItemInfo(
                    productItemId = entry.key,
                    cylinder = cylinder?.label,
                    diopter = diopter?.label,
                    spherical = sphere?.label,
                    basisType = basis_typ?.label,
                    variant = ref,
                    toricSe = isToric,
                    torical =  hasTorical
                )
            }.toList()
        }
    }
}
