/*
 * Holds one placeholder name and its value, and substitutes the value for every {name} in a text.
 */
package me.serbob.commons.utils.messages;

public class Replaceable {
    private final String key;
    private final String value;

    private Replaceable(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Replaceable inst(String key, String value) {
        return new Replaceable(key, value);
    }

    public String replace(String text) {
        // Key amount with value 5 turns "Got {amount}" into "Got 5".
        return text.replace("{" + key + "}", value);
    }
}
