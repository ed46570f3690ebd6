package com.fenmetix.opensdk.ui

import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.opensdk.quicklogin.R

/**
 * The account list under the quick-login account: the stored accounts (pick or delete) and a row
 * that adds an account. Picking or adding closes it.
 */
class AccountHistoryWindow(
    contentView: View?, width: Int, height: Int, focusable: Boolean,
    onPick: (String) -> Unit, onAdd: () -> Unit, onDelete: (String) -> Unit
) : PopupWindow(contentView, width, height, focusable) {

    private val adapter = UserListAdapter({ dismiss(); onPick(it) }, { dismiss(); onAdd() }, onDelete)

    init {
        contentView?.findViewById<RecyclerView>(R.id.account_list)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
    }

    fun submitList(users: List<User>) = adapter.submitList(users)

    fun show(anchor: View, onShown: () -> Unit) {
        width = anchor.width
        showAsDropDown(anchor)
        onShown()
    }
}
