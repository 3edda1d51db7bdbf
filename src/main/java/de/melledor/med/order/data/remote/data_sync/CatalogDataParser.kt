/*
 * Streams a catalog JSON file token by token on the IO dispatcher, deserializing each element of
 * the products array with Gson and passing it to onProduct as soon as it is read. Values under the
 * error tags are collected along the way, and after the whole document is read onFailure receives
 * a CatalogFail if an error code or non-blank message was seen. The product count is the return
 * value.
 */
package de.melledor.med.order.data.remote.data_sync

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

import de.melledor.med.order.data.remote.network.intershop.CustomerPortalManager

import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CatalogDataParser<ProductItem>(
    private val info: CatalogInfo<ProductItem>,
    private val onProduct: suspend (ProductItem) -> Unit,
    private val onFinished: suspend () -> Unit
) {
    /**
     * Must be assigned before reading starts; it is called at most once per read, and not at all
     * if an exception ends the read.
     */
    var onFailure: ((CatalogFail) -> Unit)? = null

    val tag: String = CatalogDataParser::class.java.simpleName

    suspend fun readJsonFromFile(file: File, progressListener: ProgressListener) =
        withContext(Dispatchers.IO) {
            // Registers CustomerPortalManager's DateDeserializer so Date fields in product items
            // are read through it.
            val gson: Gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, CustomerPortalManager.DateDeserializer())
                .create()

            val totalSize = file.length()
            val reader = JsonReader(InputStreamReader(FileInputStream(file), "UTF-8"))
            var productsCount = 0
            // -1 means no error code was found, so a server code of -1 is treated the same as
            // none.
            var errorCode = -1
            var errorMessage: String? = null
            var errorDetails: List<String> = mutableListOf()

            try {
            while (true) {
                when (val token = reader.peek()) {
                    JsonToken.END_DOCUMENT -> {
                        break
                    }
                    // When a name matches no tag its value stays unread, and the next pass steps
                    // into objects and arrays or skips primitives, so these names are found at any
                    // nesting depth.
                    JsonToken.NAME -> {
                        val name = reader.nextName()
                        if (info.productsTag == name) {
                            writeToken(reader, JsonToken.BEGIN_ARRAY)
                            var currentProgress = 0
                            while (true) {
                                val tokenProduct = reader.peek()
                                if (tokenProduct == JsonToken.END_ARRAY) {
                                    break
                                }
                                // Each element is read as one whole value, leaving the reader at
                                // the next element or at END_ARRAY.
                                val product = gson.fromJson<ProductItem>(
                                    reader, info.remoteProductItemClass
                                ) as ProductItem
                                onProduct(product)
                                productsCount++

                                // approximates the progress in percent from the product count relative to the file size
                                val progress =
                                    (productsCount * 1151.0f / totalSize * 100.0f).toInt()
                                // The listener only gets rising values: 10 products in a
                                // 115100-byte file give 10*1151/115100*100 = 10, and 11 products
                                // give 11.
                                if (progress > currentProgress) {
                                    progressListener.onProgress(progress)
                                    currentProgress = progress
                                }
                            }
                            writeToken(reader, JsonToken.END_ARRAY)

                            // Called after each products array closes, so several products names
                            // in one document call it more than once.
                            onFinished()
                        } else if (info.errorCodeTag == name) {
                            errorCode = gson.fromJson(reader, Int::class.java)
                        } else if (info.errorMessageTag == name) {
                            errorMessage = gson.fromJson(reader, String::class.java)
                        } else if (info.errorDetailsTag == name) {
                            val t = StringListToken().type
                            errorDetails = gson.fromJson<List<String>>(reader, t)
                        }
                    }
                    else -> {
                        writeToken(reader, token)
                    }
                }
            }
            } finally {
                reader.close()
            }

            // Checked only after the whole document is read, so all products have already been
            // delivered when a failure is reported.
            if (errorCode != -1 || (errorMessage != null && !errorMessage.isBlank())) {
                onFailure?.invoke(
                    CatalogFail(
                        errorCode, errorMessage, errorDetails
                    )
                )
            }

            return@withContext productsCount
        }

    /**
     * Consumes the given token from the reader; any other value is skipped.
     */
    private fun writeToken(writer: JsonReader, token: JsonToken) {
        when (token) {
            JsonToken.BEGIN_ARRAY -> writer.beginArray()
            JsonToken.END_ARRAY -> writer.endArray()
            JsonToken.BEGIN_OBJECT -> writer.beginObject()
            JsonToken.END_OBJECT -> writer.endObject()
            else -> writer.skipValue()
        }
    }

    interface ProgressListener {
        fun onProgress(progress: Int)
    }
}
