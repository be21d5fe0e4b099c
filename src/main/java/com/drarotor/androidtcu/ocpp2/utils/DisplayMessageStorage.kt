/*
 * Keeps OCPP 2.0.1 display messages in an in-memory map keyed by message id and mirrors that map
 * into MMKV as one JSON array stored under a single key. The query and update methods are
 * synchronized on the object and first call loadIfNeeded, which fills the map from storage once
 * and retries on later calls while MMKV is not ready. Adding or removing messages rewrites the
 * whole stored array through saveToMmkv, while clearAll deletes the key. serializeMessageInfo
 * flattens each MessageInfo into a SerializableMessageEntry for Gson, and deserializeMessageInfo
 * rebuilds it when loading.
 */
package com.drarotor.androidtcu.ocpp2.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarotor.androidtcu.ocpp2.OCPPService2
import com.tencent.mmkv.MMKV

import eu.chargetime.ocpp.v201.model.types.Component
import eu.chargetime.ocpp.v201.model.types.MessageContent
import eu.chargetime.ocpp.v201.model.types.MessageFormatEnum
import eu.chargetime.ocpp.v201.model.types.MessageInfo
import eu.chargetime.ocpp.v201.model.types.MessagePriorityEnum
import eu.chargetime.ocpp.v201.model.types.MessageStateEnum

import java.time.ZonedDateTime

/**
 * 单例存储管理器：用于存储和加载显示消息
 * 负责OCPP消息的持久化存储和管理，使用MMKV实现本地存储
 * 
 * <p>核心功能：
 * - 消息的持久化存储（MMKV）
 * - 消息的CRUD操作
 * - 消息的查询和过滤
 * - 支持多种删除策略（按优先级、按事务ID等）
 * 
 * <p>存储的MessageInfo字段：id、priority、state、message、display、startDateTime、endDateTime、transactionId
 */
object DisplayMessageStorage {
    const val KEY_DISPLAY_MESSAGES = "DisplayMessages"
    
    /**
     * The first access calls MMKV.defaultMMKV(); if that throws, Kotlin's lazy caches nothing and
     * tries again on the next access, which is what lets a failed first load be retried later.
     */
    val mmkv: MMKV by lazy {
        MMKV.defaultMMKV()
    }
    
    private val gson = Gson()

    // 内存中的消息存储
    private val messagesById: MutableMap<Int, MessageInfo> = mutableMapOf()
    
    /**
     * Only successful loads set this to true, so a failed load is attempted again on every later
     * call to loadIfNeeded.
     */
    private var isLoaded = false
    private var loadFailed = false
    
    init {
        // 尝试加载数据，如果MMKV未初始化则会在首次使用时加载
        try {
            // Running the load in init can fail before MMKV is set up; the exception is logged and
            // the map stays empty until loadIfNeeded succeeds.
            loadFromMmkv()
            isLoaded = true
            loadFailed = false
        } catch (e: Exception) {
            OCPPService2.logger.warn("DisplayMessageStorage init: MMKV not ready yet (${e.message}), will retry on first use")
        }
    }
    
    /**
     * 确保数据已加载
     * 如果之前加载失败，会重试加载
     */
    fun loadIfNeeded() {
        // This runs outside any lock of its own and relies on the synchronized caller to keep two
        // threads from loading at once.
        if (!isLoaded) {
            try {
                loadFromMmkv()
                isLoaded = true
                loadFailed = false
            } catch (e: Exception) {
                OCPPService2.logger.warn("loadIfNeeded: loadFromMmkv failed (MMKV may not be ready), will retry on next access: ${e.message}")
                // 保持isLoaded=false，下次调用时会重试
            }
        }
    }

    /**
     * 从MMKV加载消息列表
     * 加载过程中的异常会被记录，并清空内存中的消息
     */
    fun loadFromMmkv() {
        try {
            // A missing or empty value returns early without touching the in-memory map, so
            // nothing stored counts as a successful load with no messages.
            val jsonString = mmkv.decodeString(KEY_DISPLAY_MESSAGES, null)
            if (jsonString.isNullOrEmpty()) {
                OCPPService2.logger.info("loadFromMmkv: no saved display messages")
                return
            }
            
            val type = object : TypeToken<List<SerializableMessageEntry>>() {}.type
            val list: List<SerializableMessageEntry> = gson.fromJson(jsonString, type)
            
            // The map is cleared only after the whole string has parsed, so a parse error cannot
            // leave a half-filled map before the outer catch clears it.
            messagesById.clear()
            var successCount = 0
            list.forEach { entry ->
                try {
                    // Entries fail one at a time: with three stored entries where one has a
                    // priority name the enum does not know, valueOf throws for that entry, it is
                    // skipped, and the log reads 2 / 3.
                    val messageInfo = deserializeMessageInfo(entry)
                    messagesById[entry.id] = messageInfo
                    successCount++
                } catch (e: Exception) {
                    OCPPService2.logger.warn("loadFromMmkv: failed to deserialize message id=${entry.id}, error=${e.message}")
                }
            }
            OCPPService2.logger.info("loadFromMmkv: successfully loaded $successCount / ${list.size} display messages")
        } catch (e: Exception) {
            // A stored string that cannot be parsed as a whole leaves memory empty, and the error
            // is passed on so that the caller keeps isLoaded false and retries on next access.
            OCPPService2.logger.error("loadFromMmkv: fatal error while loading from MMKV", e)
            messagesById.clear()
            throw e
        }
    }

    /**
     * 保存消息列表到MMKV
     */
    fun saveToMmkv() {
        try {
            // Each save serializes every message in the map and overwrites the stored string, so
            // storage always receives a full snapshot rather than a single change.
            val list = messagesById.values.map { serializeMessageInfo(it) }
            val jsonString = gson.toJson(list)
            mmkv.encode(KEY_DISPLAY_MESSAGES, jsonString)
            OCPPService2.logger.debug("saveToMmkv: saved ${list.size} display messages")
        } catch (e: Exception) {
            // Errors are only logged and not rethrown, so the in-memory change stays in place even
            // when the stored copy was not updated.
            OCPPService2.logger.error("saveToMmkv: failed to save display messages to MMKV: ${e.message}", e)
        }
    }

    /**
     * Enums are kept by their name, date-times as their toString text, and the display Component
     * and MessageContent are flattened into plain string fields so that Gson needs no adapters.
     */
    data class SerializableMessageEntry(
        val id: Int,
        val priority: String?,
        val state: String?,
        val startDateTime: String?,
        val endDateTime: String?,
        val transactionId: String?,
        val displayName: String?,
        val displayInstance: String?,
        val messageFormat: String?,
        val messageLanguage: String?,
        val messageContent: String?
    )
    
    /**
     * 序列化MessageInfo对象为可持久化存储的格式
     */
    fun serializeMessageInfo(msg: MessageInfo): SerializableMessageEntry {
        /**
         * A message with no display keeps both displayName and displayInstance null, and a message
         * with no content keeps format, language and content null.
         */
        return SerializableMessageEntry(
            id = msg.id.toInt(),
            priority = msg.priority?.name,
            state = msg.state?.name,
            startDateTime = msg.startDateTime?.toString(),
            endDateTime = msg.endDateTime?.toString(),
            transactionId = msg.transactionId,
            displayName = msg.display?.let { it.name }, // Component的name字段是String，不是枚举
            displayInstance = msg.display?.instance,
            messageFormat = msg.message?.format?.name,
            messageLanguage = msg.message?.language,
            messageContent = msg.message?.content
        )
    }
    
    /**
     * 从可持久化存储的格式反序列化MessageInfo对象
     */
    fun deserializeMessageInfo(entry: SerializableMessageEntry): MessageInfo {
        // 构建MessageContent，使用withLanguage方法设置语言
        val messageContent = MessageContent(
            MessageFormatEnum.valueOf(entry.messageFormat ?: "UTF8"),
            entry.messageContent ?: ""
        ).withLanguage(entry.messageLanguage)
        
        // 构建Component（如果存在）
        // Component的name字段是String类型，不是枚举
        val display = if (entry.displayName != null) {
            // Component的name字段是String类型，不是枚举
            val component = Component(entry.displayName)
            // An instance is restored only when a display name exists; an entry that has an
            // instance but no name loads with no display at all.
            component.instance = entry.displayInstance
            component
        } else {
            // deserializeMessageInfo fills missing fields with defaults: no format means UTF8, no
            // content means an empty string, and no priority means NormalCycle.
            null
        }
        
        // 构建MessageInfo，使用Integer类型
        val messageInfo = MessageInfo(
            entry.id, // Integer类型
            entry.priority?.let { MessagePriorityEnum.valueOf(it) } ?: MessagePriorityEnum.NormalCycle,
            messageContent
        )
        
        // 设置可选字段
        messageInfo.state = entry.state?.let { MessageStateEnum.valueOf(it) }
        // ZonedDateTime.parse reads back the text written by toString; an empty string is treated
        // the same as null, and malformed text throws, which drops only this entry during loading.
        messageInfo.startDateTime = entry.startDateTime?.takeIf { it.isNotEmpty() }?.let { ZonedDateTime.parse(it) }
        messageInfo.endDateTime = entry.endDateTime?.takeIf { it.isNotEmpty() }?.let { ZonedDateTime.parse(it) }
        messageInfo.transactionId = entry.transactionId
        messageInfo.display = display
        
        return messageInfo
    }

    /**
     * 添加或更新消息到存储
     * @param messageInfo 要添加或更新的消息信息
     */
    @Synchronized
    fun addMessage(messageInfo: MessageInfo) {
        loadIfNeeded() // 确保数据已加载
        // A message whose id is already stored replaces the old one, so an add doubles as an
        // update.
        messagesById[messageInfo.id] = messageInfo // Use 'id' to match OCPP 2.0.1 attribute
        OCPPService2.logger.info("addMessage: id=${messageInfo.id}, priority=${messageInfo.priority}, content=${messageInfo.message?.content}")
        saveToMmkv()
    }

    /**
     * 根据消息ID获取指定的消息
     * @param id 消息ID
     * @return 消息信息，如果不存在则返回null
     */
    @Synchronized
    fun getMessage(id: Int): MessageInfo? { // Use Int type and 'id' to match OCPP 2.0.1 attribute
        loadIfNeeded() // 确保数据已加载
        return messagesById[id]
    }
    
    /**
     * 获取所有存储的消息
     * @return 所有消息的列表
     */
    @Synchronized
    fun getAllMessages(): List<MessageInfo> {
        loadIfNeeded() // 确保数据已加载
        // The returned list is a copy, but its MessageInfo objects are the same ones held in the
        // map; changing them alters memory without saving until the next write.
        return messagesById.values.toList()
    }
    
    /**
     * 根据条件过滤获取消息列表
     * 遵循OCPP 2.0.1 GetDisplayMessages.req过滤规则
     * @param ids 消息ID列表（null、空或省略表示所有ID）
     * @param priority 优先级过滤（null表示所有优先级）
     * @param state 状态过滤（null表示所有状态）
     * @return 符合条件的消息列表
     */
    @Synchronized
    fun getMessages(
        ids: List<Int>?,
        priority: MessagePriorityEnum?,
        state: MessageStateEnum?
    ): List<MessageInfo> {
        loadIfNeeded() // 确保数据已加载
        // All three conditions must hold. For example, ids [1, 2] with priority null and a given
        // state returns only messages 1 and 2 that are in that state.
        return messagesById.values.filter { msg ->
            // OCPP 2.0.1规范：如果id被省略或为空，则不按ID过滤
            val matchesId = ids.isNullOrEmpty() || ids.contains(msg.id)
            // 如果priority为null或与消息匹配
            val matchesPriority = priority == null || msg.priority == priority
            // 如果state为null或与消息匹配
            val matchesState = state == null || msg.state == state
            matchesId && matchesPriority && matchesState
        }
    }

    /**
     * 根据消息ID删除指定的消息
     * @param id 消息ID
     * @return 如果消息存在并被删除则返回true，否则返回false
     */
    @Synchronized
    fun removeMessage(id: Int): Boolean { // Use Int type and 'id' to match OCPP 2.0.1 attribute
        loadIfNeeded() // 确保数据已加载
        // Storage is rewritten only when something was actually removed, so removing an unknown id
        // causes no write.
        val removed = messagesById.remove(id) != null
        if (removed) {
            OCPPService2.logger.info("removeMessage: id=$id")
            saveToMmkv()
        }
        return removed
    }
    
    /**
     * 根据消息ID列表批量删除消息
     * @param ids 要删除的消息ID列表
     * @return 实际删除的消息数量
     */
    @Synchronized
    fun removeMessages(ids: List<Int>): Int { // Use Int type
        loadIfNeeded() // 确保数据已加载
        var removedCount = 0
        // A repeated id counts once, because the second remove finds nothing: ids [5, 5, 7] with
        // only 5 stored returns 1.
        ids.forEach { id ->
            if (messagesById.remove(id) != null) {
                removedCount++
            }
        }
        if (removedCount > 0) {
            OCPPService2.logger.info("removeMessages: removed $removedCount messages")
            saveToMmkv()
        }
        return removedCount
    }
    
    /**
     * 清除所有存储的消息
     * 同时清空内存和持久化存储
     */
    @Synchronized
    fun clearAll() {
        loadIfNeeded() // 确保数据已加载
        messagesById.clear()
        // Deleting the key instead of storing an empty array means a later load takes the early
        // return for a missing value.
        mmkv.removeValueForKey(KEY_DISPLAY_MESSAGES)
        OCPPService2.logger.info("clearAll: cleared all display messages")
    }

    /**
     * 删除指定优先级的所有消息
     * 返回被删除的 id 列表
     */
    @Synchronized
    fun removeMessagesByPriority(priority: MessagePriorityEnum): List<Int> {
        loadIfNeeded()
        // Matching ids are collected into a separate list before removal, so the map is never
        // modified while it is being iterated.
        val removedIds = messagesById.entries
            .filter { it.value.priority == priority }
            .map { it.key }
        removedIds.forEach { messagesById.remove(it) }
        if (removedIds.isNotEmpty()) {
            OCPPService2.logger.info("removeMessagesByPriority: removed ${removedIds.size} messages with priority=${priority.name}: $removedIds")
            saveToMmkv()
        }
        return removedIds
    }

    /**
     * 根据事务ID删除相关消息
     * 
     * <p>删除所有与指定事务ID相关的消息。
     * 
     * @param transactionId 要删除的事务ID
     * @return 实际删除的消息数量
     */
    @Synchronized
    fun removeMessagesByTransactionId(transactionId: String): Int {
        loadIfNeeded() // 确保数据已加载
        // The count is taken from the filtered list before removal, and an exact string comparison
        // means messages with a null transactionId never match.
        val removedMessages = messagesById.entries.filter { it.value.transactionId == transactionId }
        val removedCount = removedMessages.size
        removedMessages.forEach { entry ->
            messagesById.remove(entry.key)
        }
        
        if (removedCount > 0) {
            OCPPService2.logger.info("removeMessagesByTransactionId: removed $removedCount messages for transactionId=$transactionId")
            saveToMmkv()
        }
        
        return removedCount
    }
    
    /**
     * 获取当前存储的消息数量
     * @return 消息数量
     */
    @Synchronized
    fun size(): Int {
        loadIfNeeded() // 确保数据已加载
        return messagesById.size
    }
    
    /**
     * 检查是否包含指定ID的消息
     * @param id 消息ID
     * @return 如果包含则返回true，否则返回false
     */
    @Synchronized
    fun contains(id: Int): Boolean { // Use Int type
        loadIfNeeded() // 确保数据已加载
        return messagesById.containsKey(id)
    }
    
    /**
     * 根据GetDisplayMessages请求过滤消息
     * 遵循OCPP 2.0.1规范的过滤规则：
     * - 如果id被省略或为空，则不按ID过滤
     * - 如果priority被省略，则不按优先级过滤
     * - 如果state被省略，则不按状态过滤
     * 
     * @param request GetDisplayMessages请求对象
     * @return 符合条件的消息列表（已按id、priority、state过滤）
     */
    @Synchronized
    fun getMessagesByRequest(request: eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest?): List<MessageInfo> {
        // A null request leaves all three filters null, so every stored message is returned.
        loadIfNeeded() // 确保数据已加载
        
        // 提取过滤参数
        val idList = request?.id
        val priority = request?.priority
        val state = request?.state
        
        // 进行过滤
        return messagesById.values.filter { msg ->
            // OCPP 2.0.1规范：如果id被省略或为空，则不按ID过滤
            val matchesId = idList.isNullOrEmpty() || idList.contains(msg.id)
            // 如果priority为null或与消息匹配
            val matchesPriority = priority == null || msg.priority == priority
            // 如果state为null或与消息匹配
            val matchesState = state == null || msg.state == state
            matchesId && matchesPriority && matchesState
        }
    }
    
    /**
     * 检查是否有匹配的消息
     * @param request GetDisplayMessages请求对象
     * @return 如果有匹配的消息返回true，否则返回false
     */
    @Synchronized
    fun hasMatchingMessages(request: eu.chargetime.ocpp.v201.model.messages.GetDisplayMessagesRequest?): Boolean {
        // The lock is re-entrant, so calling the synchronized getMessagesByRequest from here does
        // not block.
        return getMessagesByRequest(request).isNotEmpty()
    }
    
    /**
     * 检查消息是否存在且状态匹配
     * @param id 消息ID
     * @param state 要检查的状态（null表示不检查状态）
     * @return 如果消息存在且状态匹配（或state为null）则返回true，否则返回false
     */
    @Synchronized
    fun contains(id: Int, state: MessageStateEnum? = null): Boolean {
        loadIfNeeded() // 确保数据已加载
        // A call that passes only an id resolves to the single-parameter contains, because Kotlin
        // prefers the overload that needs no default arguments.
        val messageInfo = messagesById[id] ?: return false
        return state == null || messageInfo.state == state
    }
}
