/*
 * Finds distinct product attribute values that match a search text through one ActiveAndroid
 * query. Each space-separated term must appear in the value. Joins to product item, product and
 * status keep only items that are online for the given channel site, belong to one of three
 * ProductType values and sit under one fixed attribute name. Grouping and ordering by value give
 * one sorted row per value, paged only when LoadParams is given.
 */
package de.melledor.med.order.data.local

import com.activeandroid.query.Select
import de.melledor.med.order.data.local.db_entities.Product
import de.melledor.med.order.data.local.db_entities.ProductAttribute
import de.melledor.med.order.data.local.db_entities.ProductItem
import de.melledor.med.order.data.local.db_entities.ProductStatus
import de.melledor.med.order.data.local.db_entities.ProductType

object ProductAttributeQuery {

    class ProductReference(
        val id: Long,
        val code: String,
        val label: String
    )

    fun getDistinctValues(
        channelSiteName: String,
        searchText: String,
        params: LoadParams?
    ): List<ProductAttribute> {

        /**
         * Splitting on single spaces turns doubled inner spaces, or blank input, into an empty
         * term, which becomes %% and matches any value.
         */
        val conditions = searchText.trim().split(" ")

        val searchCondition = StringBuilder()
        val searchArgs = ArrayList<String>()

        // every search term has to be contained in the attribute value
        conditions.forEachIndexed { index, term ->

            searchCondition.append("product_attribute.value LIKE ?")
            // Each term is bound as an argument wrapped in % wildcards, so the term abc matches
            // any value that contains abc.
            searchArgs.add("%$term%")

            if (index < conditions.size - 1) {
                searchCondition.append(" AND ")
            }
        }

        val from = Select()
            .from(ProductAttribute::class.java)
            .leftJoin(ProductItem::class.java).on("product_item.id = product_attribute.product_item_id")
            .leftJoin(Product::class.java).on("product.id = product_item.product_id")
            .leftJoin(ProductStatus::class.java)
            .on("product_status.product_item_id = product_item.id")
            .where("product_status.channel_site_name = ?", channelSiteName)
            .and("product_status.status = 'online'")
            .and("product.type IN ('${ProductType.SPHERICAL.value}', '${ProductType.DIOPTER.value}', '${ProductType.SPHERICAL_DIOPTER.value}')")
            .and("product_attribute.name = '_MAT_ZIOL_BASIS_TYP'")
            .and(searchCondition.toString(), *searchArgs.toTypedArray())
            .groupBy("product_attribute.value")
            .orderBy("product_attribute.value")

        return if (params != null) {
            from.limit(params.limit).offset(params.offset).execute()
        } else {
            from.execute()
        }

    }

}
