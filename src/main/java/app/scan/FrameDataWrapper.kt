/*
 * Wraps a NativeFrameData and exposes it through the a_2 methods as its orientation, its image
 * buffer wrapped in a ValueHolder, and the frame itself.
 */
package app.scan

import app.holder.ValueHolder
import com.scandit.datacapture.core.data.a_2
import com.scandit.datacapture.core.internal.sdk.data.NativeFrameData

class FrameDataWrapper(private val originalData: NativeFrameData) :
    a_2 {
    private val frameData: NativeFrameData = originalData

    override fun a(): Int {
        return frameData.orientation
    }

    override fun b(): ValueHolder {
        val nativeImageBuffer = frameData.imageBuffer
        // Each call builds a new ValueHolder and ImageBufferImpl, so repeated calls return
        // distinct objects.
        return ValueHolder(nativeImageBuffer)
    }

    override fun c(): NativeFrameData {
        return frameData
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares the underlying frame data, so two wrappers of the same frame are
        // equal, which matches hashCode.
        if (other !is a_2) {
            return false
        }
        val ourFrameData = this.frameData
        val theirFrameData = other.c()

        return ourFrameData == theirFrameData
    }

    override fun hashCode(): Int {
        return frameData.hashCode()
    }
}
