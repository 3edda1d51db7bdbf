package de.melledor.med.order.ui.wizard

/** Loads whether availability information should be shown. */
internal suspend fun OrderWizardViewModel.loadShowAvailability() {
    // A null result counts as false where it is compared with == true.
    showAvailability = availabilityRepository.isProductAvailabilityEnabled()
}
