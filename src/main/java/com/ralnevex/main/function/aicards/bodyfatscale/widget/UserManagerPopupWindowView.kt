/*
 * A popup body that lists scale users and reports taps to the caller through the constructor
 * lambdas. init inflates the layout and wires the add-user, guest-mode and root clicks. It also
 * builds a vertical list with divider spacing and a UserFilterAdapter whose item callbacks pass
 * each item's user entity to selectedUser or deleteUser. setData positions the arrow, wraps each
 * user for the adapter, passes the selected id and hides the add-user entry once ten or more users
 * are listed.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scale.manager.adapter.UserFilterAdapter
import com.ralnevex.entity.ScaleUserEntity
import com.ralnevex.main.R
import com.ralnevex.widget.decoration.SpacesItemDecoration
import kit.helper.view.ViewUtils

/**
 * The view edits no user data itself; each lambda is invoked when its matching control or list
 * item is tapped.
 */
class UserManagerPopupWindowView(
    context: Context,
    private val selectedUser: (user: ScaleUserEntity) -> Unit,
    private val deleteUser: (user: ScaleUserEntity) -> Unit,
    private val addUser: () -> Unit,
    private val guestMode: () -> Unit,
    private val close: () -> Unit
) :
    RelativeLayout(context) {


    private var mVArrow: View? = null
    private var mAdapter: UserFilterAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAddUserLine: View? = null
    private var mAddUser: View? = null

    init {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_bfs_user_manager_popup_window, this)
        mVArrow = findViewById(R.id.v_arrow)
        mRecyclerView = findViewById(R.id.rv_list)
        mAddUserLine = findViewById(R.id.v_add_user_line)
        mAddUser = findViewById(R.id.tv_add_user)
        mAddUser?.setOnClickListener {
            addUser.invoke()
        }

        findViewById<View>(R.id.tv_guest_mode).setOnClickListener {
            guestMode.invoke()
        }
        // Taps on the root that no child handles close the popup through the caller.
        findViewById<View>(R.id.ll_root).setOnClickListener {
            close.invoke()
        }
        // Both callbacks forward the ScaleUserEntity that setData stored in each item.
        mAdapter = UserFilterAdapter({ item ->
            selectedUser.invoke(item.userEntity!!)
        },
            { item ->
                deleteUser.invoke(item.userEntity!!)
            }
        )
        val layoutManager = LinearLayoutManager(context)
        // Lets the list size itself to its content inside the popup.
        layoutManager.isAutoMeasureEnabled = true
        mRecyclerView?.addItemDecoration(
            SpacesItemDecoration(
                this.resources.getDimension(R.dimen.x1).toInt(), R.color.br_white_a20,
                context
            )
        )
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = mAdapter
    }


    /**
     * margin becomes the arrow's top margin; the arrow's parent must use LinearLayout params, or
     * the cast throws.
     */
    fun setData(margin: Int, list: List<ScaleUserEntity>, selectAppUId: String) {
        mVArrow?.apply {
            val params = this.layoutParams as LinearLayout.LayoutParams
            params.topMargin = margin
            this.layoutParams = params
        }
        val filterList = mutableListOf<UserFilterAdapter.UserFilterEntity>()
        list.forEach {
            filterList.add(
                UserFilterAdapter.UserFilterEntity(
                    it.nike,
                    it
                )
            )
        }
        // Ten or more users hides the add-user entry and its divider; e.g. 10 hides them, while 9
        // leaves them as they are.
        if (list.size >= 10) {
            mAddUser?.apply {
                ViewUtils.setVisible(this, false)
            }
            mAddUserLine?.apply {
                ViewUtils.setVisible(this, false)
            }
        }
        mAdapter?.setSelectAppUId(selectAppUId)
        mAdapter?.addDataAndNotify(filterList)

    }
}
