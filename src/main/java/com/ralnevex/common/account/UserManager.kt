package com.ralnevex.common.account

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Holds the current [User] and keeps it in SharedPreferences as JSON, so that it outlives the
 * process. Until a sign-in stores one, the user is a new, empty [User].
 */
object UserManager {

    private const val SP_NAME = "br_account"
    private const val KEY_USER = "user"

    private val gson = Gson()
    private var current: User? = null

    @JvmStatic
    @Synchronized
    fun getUser(): User {
        return current ?: (load() ?: User()).also {
            it.setActivateInfo(it.activateInfo)
            current = it
        }
    }

    /**
     * Takes the user from the sign-in reply (JSON) as the current user and stores it.
     */
    @JvmStatic
    @Synchronized
    fun updateUser(json: String?): User {
        val parsed = (if (json.isNullOrEmpty()) null else gson.fromJson(json, User::class.java)) ?: User()
        parsed.setActivateInfo(parsed.activateInfo)
        current = parsed
        saveUser()
        return parsed
    }

    @JvmStatic
    fun updateToken(token: String?) {
        getUser().token = token
        saveUser()
    }

    @JvmStatic
    @Synchronized
    fun saveUser() {
        prefs()?.edit()?.putString(KEY_USER, gson.toJson(getUser()))?.apply()
    }

    @JvmStatic
    @Synchronized
    fun clearUser() {
        current = User()
        prefs()?.edit()?.remove(KEY_USER)?.apply()
    }

    /**
     * The user as the H5 pages' getUser bridge call hands it on.
     */
    @JvmStatic
    fun getH5User(): User = getUser()

    private fun load(): User? {
        val json = prefs()?.getString(KEY_USER, null) ?: return null
        return try {
            gson.fromJson(json, User::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun prefs(): SharedPreferences? {
        return appContext()?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * The process's Application, as the framework holds it (no set-up call needed).
     */
    private fun appContext(): Application? {
        return try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Exception) {
            null
        }
    }
}
