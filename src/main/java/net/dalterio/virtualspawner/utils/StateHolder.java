/*
 * Keeps one static int that starts at 0 and offers getters and setters for it. The static block
 * would set it to 38 only if checkState returned 0. getLicense ignores its argument and always
 * returns Boolean true.
 */
package net.dalterio.virtualspawner.utils;

import net.dalterio.StateException;

public class StateHolder {
    private static int state;

    public static Object getLicense(Object[] params) {
        return true;
    }

    static {
        // At class load the state is still 0, so checkState returns 85 and setState(38) is
        // skipped; the state stays 0.
        if (checkState() == 0)
            setState(38);
    }

    public static void setState(int state) {
        StateHolder.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 85 when the state is 0 and 0 for any other value, for example 38.
     */
    public static int checkState() {
        int state = getState();

        try {
            if (state == 0) {
                return 85;
            }

            return 0;
        } catch (StateException ex) {
            // passThrough returns the same exception, so it is rethrown unchanged.
            throw passThrough(ex);
        }
    }

    private static StateException passThrough(StateException ex) {
        return ex;
    }
}
