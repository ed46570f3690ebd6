/*
 * Shows stored users in a RecyclerView list, followed by one extra footer row for adding an
 * account. The adapter reports one more item than its current list. The position equal to the list
 * size gets the footer view type, and every lower position gets a user row. Each user row stores
 * the user's openId in view tags at bind time, and the click listeners set up once at creation
 * read that tag, so a recycled row reports the user it currently shows. List updates are diffed by
 * openId for identity and by full equality for content.
 */
package com.fenmetix.opensdk.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenmetix.libopensdk.repository.SignInRepository
import com.fenmetix.libopensdk.repository.dao.User
import com.fenmetix.opensdk.quicklogin.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The owner supplies the three lambdas: selecting or deleting a user receives that user's openId,
 * while adding takes no argument.
 */
class UserListAdapter(
    private val userViewHolderClick: (openId: String) -> Unit,
    private val addUserViewHolderClick: () -> Unit,
    private val delUserViewHolderClick: (openId: String) -> Unit
) : ListAdapter<User, RecyclerView.ViewHolder>(UsersComparator()) {


    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            UserViewHolder.create(parent, userViewHolderClick, delUserViewHolderClick)
        } else {
            AddUserViewHolder.create(parent, addUserViewHolderClick)
        }
    }

    /**
     * The footer position equals currentList.size, so the guard skips it. The footer needs no
     * binding because its listener is set in create.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < currentList.size) {
            val user = getItem(position)
            (holder as UserViewHolder).bind(user)
        }
    }

    /**
     * With three users, positions 0 to 2 are TYPE_ITEM and position 3 is TYPE_FOOTER; with an
     * empty list, position 0 is the footer alone.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == currentList.size) TYPE_FOOTER else TYPE_ITEM


    /**
     * The +1 is the footer row, present even when the list is empty.
     */
    override fun getItemCount(): Int = currentList.size + 1


    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userIdContainer: LinearLayout =
            itemView.findViewById(R.id.account_container)
        private val userIdView: TextView = itemView.findViewById(R.id.account_id)
        private val userIcon: ImageView = itemView.findViewById(R.id.account_type)
        private val delIcon: ImageView = itemView.findViewById(R.id.del_account)
        private val timeView: TextView = itemView.findViewById(R.id.timestamp)

        fun bind(user: User) {
            // The openId goes into both tags because the listeners attached in create read it from
            // the clicked view, not from a captured user.
            userIdContainer.tag = user.openId
            userIdView.text = user.name
            delIcon.tag = user.openId
            // The last login time is shown as month and day only, in the device locale, with
            // user.time taken as epoch milliseconds by Date.
            timeView.text = itemView.context.getString(
                R.string.opensdk_account_last_login_time,
                SimpleDateFormat("MM-dd", Locale.getDefault()).format(Date(user.time))
            )
            // If the page has no entry or no quickIcon, the image is cleared, so a recycled row
            // shows no earlier user's icon.
            userIcon.setImageDrawable(
                SignInRepository.findById(user.pageId)?.quickIcon?.let { itemView.context.getDrawable(it) }
            )
        }

        companion object {
            fun create(
                parent: ViewGroup,
                onClick: (openId: String) -> Unit,
                onDel: (openId: String) -> Unit,
            ): UserViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.opensdk_account_item,
                        parent,
                        false
                    )
                // Listeners are attached once per holder rather than on each bind, and they cast
                // the tag to String. They rely on bind having set the tag before any click.
                return UserViewHolder(view).apply {
                    userIdContainer.setOnClickListener {
                        onClick.invoke(it.tag as String)
                    }
                    delIcon.setOnClickListener {
                        onDel.invoke(it.tag as String)
                    }
                }
            }
        }

    }

    class AddUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val addUserView: LinearLayout = itemView.findViewById(R.id.add_account)

        companion object {
            fun create(parent: ViewGroup, callback: () -> Unit): AddUserViewHolder {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.opensdk_add_new_account_item,
                        parent,
                        false
                    )
                return AddUserViewHolder(view).apply {
                    // The footer's click carries no user data, so the callback takes no argument.
                    addUserView.setOnClickListener {
                        callback.invoke()
                    }
                }
            }
        }

    }

    /**
     * areItemsTheSame matches rows by openId, so an edited user is treated as the same row
     * changing. areContentsTheSame uses User's equals to decide whether that row must be rebound.
     */
    class UsersComparator : DiffUtil.ItemCallback<User>() {

        override fun areItemsTheSame(oldItem: User, newItem: User): Boolean =
            oldItem.openId == newItem.openId

        override fun areContentsTheSame(oldItem: User, newItem: User): Boolean =
            oldItem == newItem
    }
}
