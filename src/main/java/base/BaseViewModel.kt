package base

import androidx.lifecycle.ViewModel

/**
 * Common base of the history and problem-report view models.
 */
abstract class BaseViewModel : ViewModel()
