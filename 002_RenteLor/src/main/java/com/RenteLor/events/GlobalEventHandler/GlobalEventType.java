package com.RenteLor.events.GlobalEventHandler;

/**
 * 全局事件类型
 */
public enum GlobalEventType {
    // ===== 战斗/世界变化 =====
    KILL_MOB,        // 击杀实体
    BREAK_BLOCK,     // 破坏方块
    PLACE_BLOCK,     // 放置方块

    // ===== 资源流转 =====
    PICKUP_ITEM,     // 拾取物品
    /**
     * Opening a workstation, consuming inputs and producing output are three separate events for
     * one craft.
     */
    USE_WORKSTATION, // 使用制造机/合成台
    CRAFT_CONSUME,   // 制造消耗
    CRAFT_ITEM,      // 制造产出
    SMELT_ITEM,      // 熔炼
    CONTAINER_PUT,   // 放入容器
    CONTAINER_TAKE,  // 取出容器

    // ===== 使用/消耗 =====
    USE_ITEM,        // 使用物品
    EAT_ITEM,        // 吃东西

    // ===== 环境/生存状态 =====
    WEATHER_CHANGE,  // 天气变化
    /**
     * Low health and low hunger are separate types, so they never merge with each other.
     */
    HP_LOW,          // 血量极低
    HUNGER_LOW,      // 饱食极低

    // ===== 社交/对话 =====
    PLAYER_CHAT,          // 玩家在聊天栏发言
    NPC_CHAT              // NPC 与玩家交互/回复
}
