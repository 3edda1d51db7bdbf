/*
 * Holds one untyped value whose real type is set by the constructor used. Each method casts the
 * value back to the type it needs, so a method works only on a holder built for it and otherwise
 * throws ClassCastException. The String made by the tag constructor feeds the log methods through
 * formatMessage, the capacity constructor's ArrayList feeds the list methods, and kind 13's
 * SpannableStringBuilder feeds appendStyled.
 */
package app.holder

import android.os.Build
import android.os.Looper
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.Log
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.os.HandlerCompat
import androidx.work.impl.WorkDatabase
import com.google.android.gms.internal.measurement.b4_2
import com.scandit.datacapture.core.internal.sdk.common.geometry.NativeImageBuffer
import imaging.ImageBufferImpl
import java.lang.reflect.Field
import java.util.ArrayDeque
import java.util.Collections
import java.util.IllegalFormatException
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Route
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.g_2
import proxy.ProxyCacheProvider

class ValueHolder {
    @JvmField
    var value: Any? = null

    /**
     * use closes the cursor on every exit. A null or empty cursor gives an immutable empty map. Up
     * to 256 rows go into an ArrayMap; more go into a HashMap sized to the row count with load
     * factor 1.0, so 300 rows give HashMap(300, 1.0f). Column 0 is the key and column 1 the value,
     * so a repeated key keeps its last row.
     */
    fun toMultiMap(): Any {
        val loader = value as b4_2
        loader.a.query(loader.b, b4_2.i, null, null, null).use { cursor ->
            if (cursor == null) {
                return Collections.emptyMap<String, String>()
            }
            val count = cursor.count
            if (count == 0) return Collections.emptyMap<String, String>()
            val multimap: MutableMap<String?, String?> =
                if (count <= 0x100) ArrayMap(
                    count
                ) else HashMap(count, 1.0f)
            while (cursor.moveToNext()) {
                multimap[cursor.getString(0)] = cursor.getString(1)
            }
            return multimap
        }
    }

    companion object {
        /**
         * With no args the pattern is kept as is, so a stray % sign does no harm. Otherwise it is
         * formatted with Locale.US, and a pattern that does not fit the args is kept raw with the
         * args appended, e.g. "%d left" with "x" becomes "%d left [x]". The result is the link,
         * then " : ", then the message.
         */
        @JvmStatic
        fun formatMessage(link: String, format: String, vararg args: Any?): String {
            var format = format
            if (args.isNotEmpty()) {
                try {
                    format = String.format(Locale.US, format, *args)
                } catch (e: IllegalFormatException) {
                    format = "$format [${TextUtils.join(", ", args)}]"
                }
            }
            return "$link : $format"
        }
    }

    constructor(capacity: Int) {
        value = ArrayList<Any?>(capacity)
    }

    // The first argument selects which object is held.
    constructor(kind: Int, reserved: Int) {
        // On API 28 and above kind 2 holds an o_2, and below that an n_2. Kind 15 builds the same
        // g_2 as the TimeUnit constructor, using minutes. Any kind not listed gets an empty
        // ArrayDeque.
        when (kind) {
            2 -> value = if (Build.VERSION.SDK_INT >= 28) androidx.compose.foundation.layout.o_2()
            else androidx.compose.ui.focus.n_2()
            // Messages posted to this main-thread handler are asynchronous, so sync barriers on
            // the main looper do not hold them back.
            5 -> value = HandlerCompat.createAsync(Looper.getMainLooper())
            13 -> value = SpannableStringBuilder()
            15 -> initConnectionPool(TimeUnit.MINUTES)
            16 -> value = LinkedHashSet<Any?>()
            else -> value = ArrayDeque<Any?>()
        }
    }

    constructor(kind: Int, obj: Any?) {
        value = obj
    }

    constructor(group: ViewGroup) {
        value = group.overlay
    }

    constructor(workDatabase: WorkDatabase) {
        value = workDatabase
    }

    constructor(nativeImageBuffer: NativeImageBuffer) {
        val proxyCache = ProxyCacheProvider.cache
        val imageBuffer = ImageBufferImpl()
        imageBuffer.nativeImageBuffer = nativeImageBuffer
        imageBuffer.proxyCache = proxyCache
        value = imageBuffer
    }

    constructor(tag: String) {
        // Builds the prefix "UID: [uid]  PID: [pid] " and appends a non-empty tag. For uid 10123,
        // pid 4567 and tag "Split" this gives "UID: [10123]  PID: [4567] Split", which the log
        // methods then print as "UID: [10123]  PID: [4567] Split : message".
        val link = StringBuilder(39).append("UID: [").append(Process.myUid()).append("]  PID: [")
            .append(Process.myPid()).append("] ").toString()
        value = if (tag.isNotEmpty()) link + tag else String(link.toCharArray())
    }

    constructor(field: Field) {
        value = field
    }

    constructor(timeUnit: TimeUnit) {
        initConnectionPool(timeUnit)
    }

    constructor(pool: g_2) {
        value = pool
    }

    constructor()

    private fun initConnectionPool(timeUnit: TimeUnit) {
        value = g_2(TaskRunner.INSTANCE, timeUnit)
    }

    fun logInfo(format: String, vararg args: Any?) {
        // isLoggable is checked for the PlayCore tag first, so no formatting is done when the
        // level is off. Here and in the other log methods, value must be the String from the tag
        // constructor.
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatMessage(value as String, format, *args))
        }
    }

    fun logDebug(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            Log.d("PlayCore", formatMessage(value as String, format, *args))
        }
    }

    fun logWarn(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.WARN)) {
            Log.w("PlayCore", formatMessage(value as String, format, *args))
        }
    }

    fun logError(format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            Log.e("PlayCore", formatMessage(value as String, format, *args))
        }
    }

    fun logErrorWithException(e: Exception?, format: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            Log.e("PlayCore", formatMessage(value as String, format, *args), e)
        }
    }

    fun toArray2(array: Array<Any?>): Array<Any?> {
        // Fills the given array if it is large enough; otherwise it returns a new array of the
        // same runtime type.
        return (value as ArrayList<Any?>).toArray(array)
    }

    /**
     * Locks on this holder. value must be a MutableSet, such as the LinkedHashSet from kind 16.
     */
    @Synchronized
    fun remove2(route: Route) {
        (value as MutableSet<Any?>).remove(route)
    }

    fun add2(data2: Any?) {
        (value as ArrayList<Any?>).add(data2)
    }

    // Adds every element of an array, collection, iterable or iterator.
    fun addSpread(elements: Any?) {
        if (elements == null) {
            return
        }
        if (elements is Array<*>) {
            if (elements.isNotEmpty()) {
                val list = value as ArrayList<Any?>
                // An empty array adds nothing; a non-empty one reserves room once before it is
                // copied.
                list.ensureCapacity(list.size + elements.size)
                Collections.addAll(value as ArrayList<Any?>, *elements)
            }
        } else if (elements is Collection<*>) {
            (value as ArrayList<Any?>).addAll(elements)
        } else if (elements is Iterable<*>) {
            // Only Iterables that are not Collections reach this branch, since Collections were
            // matched first and copied in one addAll call.
            for (element in elements) {
                (value as ArrayList<Any?>).add(element)
            }
        } else {
            // An Iterator is drained, so the caller's iterator is used up afterwards; any other
            // type throws.
            if (elements !is Iterator<*>) {
                throw UnsupportedOperationException("Don't know how to spread " + elements.javaClass)
            }
            while (elements.hasNext()) {
                (value as ArrayList<Any?>).add(elements.next())
            }
        }
    }

    fun appendStyled(style: CharacterStyle, text: String?) {
        // Null or empty text returns early, so no empty span is ever set.
        if (TextUtils.isEmpty(text)) {
            return
        }
        // The span covers exactly the appended text: with "ab" already held, appending "cd" gives
        // start 2 and end 4.
        val start = (value as SpannableStringBuilder).length
        (value as SpannableStringBuilder).append(text)
        val end = (value as SpannableStringBuilder).length
        (value as SpannableStringBuilder).setSpan(style, start, end, 33)
    }

    fun size2(): Int {
        return (value as ArrayList<Any?>).size
    }
}
