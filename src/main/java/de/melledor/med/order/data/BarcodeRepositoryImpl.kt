/*
 * Resolves scanned barcode data to catalog products for the current customer's channel. Each
 * public method first asks CustomerRepositoryImpl for the channel name, then passes every parsed
 * item through loadProductInfo. That method queries ProductLocalSource on the IO dispatcher and
 * builds a ProductBarcodeInfo whether or not a product was found, so callers always get one result
 * per scanned item.
 */
package de.melledor.med.order.data

import de.melledor.med.mobilescanner.utils.BarcodeParser
import de.melledor.med.order.data.local.ProductLocalSource
import de.melledor.med.order.data.local.db_entities.ProductItem
import repository.BarcodeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BarcodeRepositoryImpl(
    private val productLocalSource: ProductLocalSource,
    val customerRepository: CustomerRepositoryImpl,
) : BarcodeRepository {

    /**
     * Single-item variant; the channel name is looked up on each call.
     */
    override suspend fun getProductInfoByParsedInfo(parsedInfo: BarcodeParser.ParsedInfo): ProductBarcodeInfo {
        val channelName: String = customerRepository.getChannelName()
        return loadProductInfo(parsedInfo, channelName)
    }

    /**
     * Reads the channel name once and reuses it for every item, loading them one after another;
     * results keep input order, and an empty list yields an empty list.
     */
    override suspend fun searchByBarcode(parsedInfoList: List<BarcodeParser.ParsedInfo>): List<ProductBarcodeInfo> {
        val channelName: String = customerRepository.getChannelName()

        val rv: MutableList<ProductBarcodeInfo> = ArrayList()
        for (each in parsedInfoList) {
            rv.add(loadProductInfo(each, channelName))
        }
        return rv
    }

    private suspend fun loadProductInfo(
        parsedInfo: BarcodeParser.ParsedInfo,
        channelSiteName: String
    ): ProductBarcodeInfo {
        // Catalog queries run on Dispatchers.IO, and each handled branch leaves early through
        // return@withContext.
        return withContext(Dispatchers.IO) {
            when (parsedInfo) {
                is BarcodeParser.ParsedBarcodeInfo -> {
                    val ean = parsedInfo.ean
                    // A null EAN skips the lookup, so product stays null and the fallback below is
                    // used.
                    val product: ProductItem? = ean?.let { productLocalSource.getProductFromCatalogByEan(channelSiteName, it) }

                    return@withContext if (product != null) {
                        ProductBarcodeInfo(
                            product,
                            product.ean,
                            product.name,
                            parsedInfo.date,
                            parsedInfo.serial,
                            product.materialNr
                        )
                    } else {
                        // Without a catalog match, the scanned EAN doubles as the display name,
                        // with no product or material number; if the EAN was null, both fields
                        // stay null.
                        ProductBarcodeInfo(
                            null,
                            ean,
                            ean,
                            parsedInfo.date, parsedInfo.serial,
                            null
                        )
                    }
                }
                is BarcodeParser.ParsedDataMatrixInfo -> {
                    val materialNumber: String = parsedInfo.materialNumber
                    // Data matrix codes are looked up by material number rather than by EAN.
                    val product: ProductItem? = productLocalSource.getProductFromCatalogByMaterialNumberWithWrongLeadingZeros(channelSiteName,
                        materialNumber)
                    if (product != null) {
                        // The date slot is an empty string because this branch takes no date from
                        // the parsed data.
                        return@withContext ProductBarcodeInfo(product, product.ean, product.name, "", parsedInfo.serialNumber, product.materialNr)
                    }
                    // Unmatched: EAN, name and date are empty strings, but the scanned material
                    // number is kept so the caller still has an identifier.
                    return@withContext ProductBarcodeInfo(
                        null,
                        "",
                        "",
                        "",
                        parsedInfo.serialNumber,
                        materialNumber
                    )
                }
            }
            // Reached only when parsedInfo is neither handled kind, so any other ParsedInfo type
            // fails here with its class name.
            throw RuntimeException("Not ready for barcode class: " + parsedInfo.javaClass.getName())
        }
    }
}
