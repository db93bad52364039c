package app.core.util.phone

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * Calls the number (the caller holds CALL_PHONE). An empty number does nothing.
 */
fun dialPhone(context: Context, phone: String?) {
    if (TextUtils.isEmpty(phone)) {
        return
    }
    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}
