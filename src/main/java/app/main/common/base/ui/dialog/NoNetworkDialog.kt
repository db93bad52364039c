package app.main.common.base.ui.dialog

import android.app.Activity
import app.media.DialogFactory
import com.ralnevex.main.R
import com.ralnevex.widget.dialog.MDialog

/**
 * Tells the user that there is no network connection, in an alert with one OK button.
 */
fun Activity.showNoNetwork(): MDialog =
    DialogFactory.instance.createAlertDialog(this, -1, null, getString(R.string.lib_no_network_connection), getString(R.string.br_sure), null, true, true)
