/*
 * Contract that resolves parsed barcodes to product info, either one at a time or as a batch that
 * returns a list.
 */
package repository

import de.melledor.med.mobilescanner.utils.BarcodeParser
import de.melledor.med.order.data.ProductBarcodeInfo

interface BarcodeRepository {
    suspend fun getProductInfoByParsedInfo(parsedInfo: BarcodeParser.ParsedInfo): ProductBarcodeInfo

    suspend fun searchByBarcode(parsedInfoList: List<BarcodeParser.ParsedInfo>): List<ProductBarcodeInfo>
}
