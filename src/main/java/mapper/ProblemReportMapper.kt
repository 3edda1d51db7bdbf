package mapper

/**
 * Limits applied when a picked image is resized and compressed before it is attached to a problem
 * report or an order: the longest width and height in pixels and the JPEG quality (0-100).
 */
class ProblemReportMapper(
    val maxWidth: Double = 1280.0,
    val maxHeight: Double = 1280.0,
    val quality: Int = 80
)
