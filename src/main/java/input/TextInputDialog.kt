package input

/** Host side of the wizard's text input (textinput.TextInputFragment). */
class TextInputDialog {
    /** Receives the confirmed text for the field named by its title resource. */
    interface Listener {
        fun applyText(text: Int, newText: String)
    }
}
