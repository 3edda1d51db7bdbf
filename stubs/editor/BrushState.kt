// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code; the library is not used here): plain finger drawing on a view, erase, undo,
// save as bitmap, written from the screen's calls.
package editor

/**
 * Brush options handed to [BrushHelper.saveAsPNG] by the image edit screen.
 */
class BrushState {
    var isDrawing: Boolean = false
    var isErasing: Boolean = false
}
