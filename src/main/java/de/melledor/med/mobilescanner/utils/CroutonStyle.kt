package de.melledor.med.mobilescanner.utils

/**
 * Kind of a crouton message; DeviceUtils.showCrouton colours it by position: alert red, info
 * blue, confirm green.
 */
enum class CroutonStyle {
    ALERT,
    INFO,
    CONFIRM
}
