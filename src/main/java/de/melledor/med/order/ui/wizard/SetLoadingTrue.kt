package de.melledor.med.order.ui.wizard

/** Marks loading as in progress. */
internal suspend fun OrderWizardViewModel.setLoadingTrue() {
    isLoading.value = true
}
