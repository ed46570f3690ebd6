package com.fenmetix.libopensdk.repository

import com.fenmetix.libopensdk.model.PayTypeInfo
import com.fenmetix.libopensdk.model.PayUITypeInfo

/**
 * The pay labels shown on the pay page, in config order, one per label.
 */
object PayUITypeInfoRepository {
    private val payUITypes = LinkedHashMap<String, PayUITypeInfo>()

    fun save(info: PayUITypeInfo) {
        payUITypes[info.payUIType] = info
    }

    fun findAll(): List<PayUITypeInfo> = payUITypes.values.toList()

    fun findById(payUIType: String): PayUITypeInfo? = payUITypes[payUIType]

    /**
     * The pay platform that serves the label, or null when that platform is not offered.
     */
    fun findPayTypeInfoById(payUIType: String): PayTypeInfo? {
        val uiType = findById(payUIType) ?: return null
        return PayTypeInfoRepository.findAll().find { it.payType == uiType.payType }
    }
}
