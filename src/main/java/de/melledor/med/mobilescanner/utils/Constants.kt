package de.melledor.med.mobilescanner.utils

object Constants {
    /** How a screen is opened; HISTORY shows stored data read-only. */
    enum class Mode { HISTORY }
}
