package editor

/**
 * Brush options handed to [BrushHelper.saveAsPNG] by the image edit screen.
 */
class BrushState {
    var isDrawing: Boolean = false
    var isErasing: Boolean = false
}
