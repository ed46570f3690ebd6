package com.fenmetix.libopensdk.repository

import com.fenmetix.libopensdk.constant.UIPageType
import com.fenmetix.libopensdk.model.SignInInfo

/**
 * The login types offered, in the order the init config gives them, one per page id.
 */
object SignInRepository {
    private val signIns = LinkedHashMap<UIPageType, SignInInfo>()

    fun save(info: SignInInfo) {
        signIns[info.pageId] = info
    }

    fun findAll(): List<SignInInfo> = signIns.values.toList()

    fun findAllKeys(): List<UIPageType> = signIns.keys.toList()

    fun findById(pageId: UIPageType?): SignInInfo? = signIns[pageId]
}
