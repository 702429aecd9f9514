/*
 * Turns &-prefixed colour codes into chat colour codes.
 */
package me.serbob.commons.utils.messages;

import net.md_5.bungee.api.ChatColor;

public class ChatUtil {
    public static String c(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
