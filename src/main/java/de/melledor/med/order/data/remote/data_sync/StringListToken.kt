/*
 * Captures the List<String> generic type so Gson can deserialize error details.
 */
package de.melledor.med.order.data.remote.data_sync

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<List<String>>()
