package app.core.module.feature.card.healthcard.notify

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.ralnevex.main.R
import com.ralnevex.widget.toast.ToastUtil

/**
 * After a health card is shared, the user hears about friends watching it through notifications.
 * show tells the user so right after the share, or asks to turn notifications on when the app's
 * notifications are off; register and unregister mark while the card list screen wants those
 * notices (from the resume after a share until it is destroyed).
 */
object HealthCardNotifier {

    @Volatile
    var isRegistered = false
        private set

    fun register() {
        isRegistered = true
    }

    fun unregister() {
        isRegistered = false
    }

    fun show(context: Context) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            ToastUtil.showCustomToast(context.getString(R.string.health_card_notify_on))
        } else {
            ToastUtil.showCustomToast(context.getString(R.string.health_card_notify_off))
        }
    }
}
