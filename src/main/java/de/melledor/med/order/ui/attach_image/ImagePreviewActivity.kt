/*
 * Shows a single image in full, from the URI in the launching intent, with the passed image name
 * as the title (or "no name" if none is given). Picking the delete menu item finishes with
 * RESULT_OK and returns the original intent, so the caller can tell which image to remove. When
 * READ_ONLY is set, the delete item is hidden and a selection of it is ignored.
 */
package de.melledor.med.order.ui.attach_image

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import app.order.ui.BaseActivity

import de.melledor.med.order.googleplay.R
import de.melledor.med.order.googleplay.databinding.ActivityImagePreviewBinding

class ImagePreviewActivity : BaseActivity() {


    override fun getScreenName() = "Problem report image preview"

    companion object {
        const val DEFAULT_ID: Int = 0
    }

    var readOnly: Boolean = false
    lateinit var binding: ActivityImagePreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // onCreateOptionsMenu runs after onCreate, so this flag is already set when the menu
        // decides whether to hide delete.
        readOnly = intent.getBooleanExtra("READ_ONLY", false)
        val imageName = intent.getStringExtra("IMAGE_NAME") ?: "no name"
        val imageUri = intent.getParcelableExtra<Uri>("IMAGE_URI") ?: run {
            finish()
            return
        }

        title = imageName
        binding.imagePreview.setImageURI(imageUri)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.image_delete_menu, menu)
        if (readOnly) {
            menu.findItem(R.id.delete_image).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete_image -> {
                if (readOnly) {
                    // Returning false leaves the selection unhandled in read-only mode.
                    false
                } else {
                    // Returns the unchanged launching intent, so its extras identify the image to
                    // delete.
                    setResult(RESULT_OK, intent)
                    finish()
                    true
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
