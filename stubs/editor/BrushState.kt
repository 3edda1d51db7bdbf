// Stand-in for the photo-editor library the image edit screen uses (its classes are named under
// "editor" in this code): plain finger drawing on a view, erase, undo, save as bitmap, written from
// the screen's calls. It stays a stand-in rather than handing on to com.burhanrashid52:photoeditor
// 3.0.2: that library's PhotoEditorView and DrawingView are final and keep their drawing layer
// internal, while the screen calls the layer itself (brushDrawingView, its change listener, undo);
// and a hand-on tried here did not run under Robolectric (the library's source view fails in
// Robolectric's image decoder when it measures the photo).
package editor

/**
 * Brush options handed to [BrushHelper.saveAsPNG] by the image edit screen.
 */
class BrushState {
    var isDrawing: Boolean = false
    var isErasing: Boolean = false
}
