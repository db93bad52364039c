package com.ralnevex.widget.pickwidget.parser

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralnevex.widget.pickwidget.bean.Data

/**
 * Reads a picker's entries from a raw JSON resource (an array of Data).
 */
object DataParser {

    /**
     * With firstCurrent, the first entry is marked as the one being answered. A missing context or
     * an unreadable resource gives an empty list.
     */
    @JvmStatic
    fun parserData(context: Context?, rawRes: Int, firstCurrent: Boolean): List<Data> {
        context ?: return emptyList()
        val text = try {
            context.resources.openRawResource(rawRes).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
        val list: List<Data> = Gson().fromJson(text, object : TypeToken<List<Data>>() {}.type) ?: emptyList()
        if (firstCurrent && list.isNotEmpty()) {
            list[0].isCurrentItem = true
        }
        return list
    }
}
