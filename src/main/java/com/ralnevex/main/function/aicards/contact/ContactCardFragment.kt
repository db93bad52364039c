/*
 * Fills a card with a contact's name and a list of that contact's phone numbers. When an entry is
 * tapped, the card sends a voice request to the host MainActivity. createArguments turns
 * ContactJsonData into a ContactCardData under "ccf_data" and the spoken text under "ccf_t", and
 * onViewReady reads both keys back. ContactCardData and ContactPhone are written to a Parcel by
 * hand, so each read must mirror its write.
 */
package com.ralnevex.main.function.aicards.contact

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contact.adapter.ContactPhoneAdapter
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.ContactJsonData
import kotterknife.bindView

class ContactCardFragment : BaseJaneCardFragment<NoopPresenter>() {
    val mRecyclerView: RecyclerView by bindView(R.id.recyclerView)
    val mName: TextView by bindView(R.id.name)

    data class ContactCardData(
        val name: String,
        val id: Int,
        val phones: List<ContactPhone>
    ) : android.os.Parcelable {
        // The phones are read inline. First comes a count, then that many ContactPhone records,
        // matching writeToParcel. A list written as [a, b] is read back as count 2, then a, then
        // b.
        constructor(parcel: android.os.Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            mutableListOf<ContactPhone>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(ContactPhone.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeInt(id)
            dest.writeInt(phones.size)
            // Each phone writes its fields into the same parcel with no length prefix of its own,
            // so the count must come first.
            phones.forEach { it.writeToParcel(dest, 0) }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : android.os.Parcelable.Creator<ContactCardData> {
            override fun createFromParcel(parcel: android.os.Parcel): ContactCardData {
                return ContactCardData(parcel)
            }

            override fun newArray(size: Int): Array<ContactCardData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * type holds one of the labels set in createArguments: "mobile", "home", "work" or "other".
     */
    data class ContactPhone(val phone: String, val type: String) : android.os.Parcelable {
        constructor(parcel: android.os.Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            dest.writeString(phone)
            dest.writeString(type)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : android.os.Parcelable.Creator<ContactPhone> {
            override fun createFromParcel(parcel: android.os.Parcel): ContactPhone {
                return ContactPhone(parcel)
            }

            override fun newArray(size: Int): Array<ContactPhone?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringApps
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_contact_card
    }

    override fun onViewReady() {
        setTitleRes(R.string.call_phone)
        // The !! throws if the fragment was built without the "ccf_data" argument, so callers
        // should use createArguments.
        val data = arguments?.getParcelable<ContactCardData>("ccf_data")!!
        // Falls back to the R.string.contact_tts text when no "ccf_t" string is present.
        val t = arguments?.getString("ccf_t")
            ?: getString(R.string.contact_tts)
        setContent(t)
        mName.text = data.name

        val phoneList = data.phones
        mRecyclerView.apply {
            // The adapter's callback value is passed with one added into
            // R.string.select_format_call, and the result is sent as voice content.
            adapter = ContactPhoneAdapter(phoneList) { number ->
                val activity = activity
                // The activity can be null once the fragment is detached. Any host other than
                // MainActivity makes the tap do nothing.
                if (activity != null && activity is MainActivity) {
                    activity.sendVoiceContent(getString(R.string.select_format_call, number + 1))
                }
            }
            // Built from the application context, not the fragment's context.
            layoutManager = LinearLayoutManager(MainApplication.getApplication())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Phones are gathered by type in a fixed order: mobile, then home, work, other. A null
         * list is skipped, and a contact with no numbers gets an empty list. For example, mobile
         * [m1] with work [w1, w2] gives m1, w1, w2.
         */
        fun createArguments(data: ContactJsonData.ContactData, displayText: String): Bundle {
            val phoneData = mutableListOf<ContactPhone>()
            data.mobile_phone?.forEach { phone ->
                phoneData.add(ContactPhone(phone, "mobile"))
            }
            data.home_phone?.forEach { phone ->
                phoneData.add(ContactPhone(phone, "home"))
            }
            data.work_phone?.forEach { phone ->
                phoneData.add(ContactPhone(phone, "work"))
            }
            data.other_phone?.forEach { phone ->
                phoneData.add(ContactPhone(phone, "other"))
            }
            return bundleOf(
                "ccf_data" to ContactCardData(
                    data.display_name,
                    data.id,
                    phoneData
                ),
                "ccf_t" to displayText
            )
        }
    }
}
