package portal

/**
 * Keys of the customer portal's error JSON: the readable message and the numeric error code.
 */
class PortalErrorKeys {
    val messageKey: String = "message"
    val codeKey: String = "code"
}
