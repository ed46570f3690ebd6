package com.fenmetix.libopensdk.repository

import com.fenmetix.libopensdk.constant.ApiType
import com.fenmetix.libopensdk.model.PayTypeInfo

/**
 * The pay platforms offered, in config order, one per ApiType.
 */
object PayTypeInfoRepository {
    private val payTypes = LinkedHashMap<ApiType, PayTypeInfo>()

    fun save(info: PayTypeInfo) {
        payTypes[info.apiId] = info
    }

    fun findAll(): List<PayTypeInfo> = payTypes.values.toList()

    fun findById(apiId: ApiType): PayTypeInfo? = payTypes[apiId]
}
