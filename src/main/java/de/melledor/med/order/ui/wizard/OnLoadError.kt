package de.melledor.med.order.ui.wizard

/** Handles errors that happen while loading the existing order; the error is not reported. */
internal suspend fun OrderWizardViewModel.onLoadError(e: Throwable) {
    val logTag = tag
}
