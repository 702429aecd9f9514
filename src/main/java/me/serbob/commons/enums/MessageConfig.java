/*
 * Holds one configured text per constant, read once by load and then looked up by constant; send
 * colours that text, fills in one placeholder and sends it to a player.
 */
package me.serbob.commons.enums;

import java.util.EnumMap;
import java.util.Map;

import me.serbob.commons.utils.messages.ChatUtil;
import me.serbob.commons.utils.messages.Replaceable;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Each constant is read from messages.&lt;name in lower case with dashes&gt;.
 */
public enum MessageConfig {
    ENABLE_MONEY_RECEIVED_TITLE,
    MONEY_RECEIVED_TITLE,
    MONEY_RECEIVED_SUBTITLE,
    ENABLE_MONEY_RECEIVED_ACTIONBAR,
    MONEY_RECEIVED_ACTIONBAR,
    ENABLE_MONEY_RECEIVED_CHAT,
    MONEY_RECEIVED_CHAT,
    ENABLE_XP_RECEIVED_TITLE,
    XP_RECEIVED_TITLE,
    XP_RECEIVED_SUBTITLE,
    ENABLE_XP_RECEIVED_ACTIONBAR,
    XP_RECEIVED_ACTIONBAR,
    ENABLE_XP_RECEIVED_CHAT,
    XP_RECEIVED_CHAT;

    /**
     * Filled only by load; before load runs, getSingleMessage returns null.
     */
    private static final Map<MessageConfig, String> messages = new EnumMap<>(MessageConfig.class);

    public static void load(ConfigurationSection config) {
        for (MessageConfig message : values()) {
            // A missing key stores an empty string rather than null, so send still works on unset
            // messages.
            messages.put(message, config.getString("messages." + message.name().toLowerCase().replace('_', '-'), ""));
        }
    }

    public String getSingleMessage() {
        return messages.get(this);
    }

    public void send(Player player, String key, String value) {
        // Colour codes are translated before the {key} placeholder is replaced, so any & codes
        // inside the value are sent exactly as typed.
        player.sendMessage(Replaceable.inst(key, value).replace(ChatUtil.c(getSingleMessage())));
    }
}
