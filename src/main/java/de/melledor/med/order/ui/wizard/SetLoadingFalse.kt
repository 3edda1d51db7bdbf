package de.melledor.med.order.ui.wizard

/** Marks loading as completed. */
internal suspend fun OrderWizardViewModel.setLoadingFalse() {
    isLoading.value = false
}
