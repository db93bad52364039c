package app.ext

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Opens the system picker for a page's file input from a fragment, so that the pick comes back in
 * the fragment's onActivityResult under requestCode (ActivityExtKt.openImageChooser does the same
 * for an activity).
 */
object FileChooserHelper {
    fun openChooser(fragment: Fragment, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        fragment.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), requestCode)
    }
}
