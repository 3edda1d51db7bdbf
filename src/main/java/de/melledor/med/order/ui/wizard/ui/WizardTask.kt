package de.melledor.med.order.ui.wizard.ui

/** A deferred wizard UI action run by a posted Runnable. */
interface WizardTask {
    fun execute()
}
