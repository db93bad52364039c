// Stand-in for what the removed kotlin-android-extensions compiler plugin generated for
// res/layout/fragment_main.xml: the one view id MainFragment reads this way (iv_notify).
@file:Suppress("PackageDirectoryMismatch", "ObjectPropertyName")
package kotlinx.android.synthetic.main.fragment_main

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ralnevex.main.R

val Fragment.iv_notify: ImageView
    get() = requireView().findViewById<ImageView>(R.id.iv_notify)!!
