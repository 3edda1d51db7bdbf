package app.constraints

import androidx.work.Logger

/**
 * The companion's init block runs the tag call once, when the companion is initialised.
 */
class ConstraintTagHolder {

    companion object {
        const val FLAG_NONE: Int = 0

        init {
            // The prefixed tag is computed here but not kept.
            Logger.tagWithPrefix("ConstraintTrkngWrkr")
        }
    }
}
