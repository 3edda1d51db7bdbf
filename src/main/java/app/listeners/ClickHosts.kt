package app.listeners

import android.widget.EditText

/** Target of ViewClickListener kind 0: a screen with a search field that can be cleared. */
interface SearchHost {
    val searchField: EditText?
    fun onQueryCleared()
}

/** Target of ViewClickListener kind 1: a screen with one action for the clicked view. */
interface ActionHost {
    fun performAction()
}

/** Target of ViewClickListener kind 2: a screen with a password field whose visibility toggles. */
interface PasswordHost {
    val passwordField: EditText?
    fun refreshPasswordState()
}
