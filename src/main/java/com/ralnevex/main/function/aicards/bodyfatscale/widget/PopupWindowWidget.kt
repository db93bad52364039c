/*
 * Builds and shows a full-screen popup for managing scale users: selecting, deleting or adding a
 * user, switching to guest mode, and closing. The user callbacks go to the content view, along
 * with the user list, the selected app user id and the anchor's bottom edge. The caller keeps the
 * returned window and gets dismiss events through its listener.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.widget.popwindow.Solve7PopupWindow

fun showUserManagerPopupWindow(
    context: Context,
    dropDownView: View,
    dismissListener: PopupWindow.OnDismissListener,
    selectedUser: ((ScaleUserEntity) -> Unit),
    deleteUser: ((ScaleUserEntity) -> Unit),
    addUser: (() -> Unit),
    guestMode: (() -> Unit),
    close: () -> Unit,
    selectAppUId: String,
    list: List<ScaleUserEntity>
): PopupWindow {
    val popupWindowView = UserManagerPopupWindowView(
        context, selectedUser, deleteUser, addUser, guestMode, close
    )
    // getGlobalVisibleRect fills rect in screen coordinates, so rect.bottom is the anchor's lower
    // edge on screen, not within its parent.
    val rect = Rect()
    dropDownView.getGlobalVisibleRect(rect)
    popupWindowView.setData(rect.bottom, list, selectAppUId)
    val mPopupWindow = Solve7PopupWindow(
        popupWindowView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
        true
    ).apply {
        // Lets the window extend past the screen edges.
        isClippingEnabled = false
        isTouchable = true
        // A fully transparent background, so only the content view's own drawing shows.
        setBackgroundDrawable(ColorDrawable(0))
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setOnDismissListener(dismissListener)
    }
    mPopupWindow.showAsDropDown(View(context))
    return mPopupWindow
}
