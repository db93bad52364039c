package app.selection.adapter

import app.util.callback.IndexCallback
import com.ralnevex.voicelib.data.preformatdata.CallJsonData

/**
 * Call records: the contact's name (or the number when there is no name) over the number.
 */
class CallLogAdapter(items: List<CallJsonData.CallData>, callback: IndexCallback) :
    SelectionAdapter<CallJsonData.CallData>(items, callback) {
    override fun texts(item: CallJsonData.CallData): Pair<String, String?> {
        val number = item.contact_number ?: ""
        return if (item.contact_name.isNullOrEmpty()) number to null else item.contact_name to number
    }

    override val iconRes: Int
        get() = android.R.drawable.sym_action_call
}
