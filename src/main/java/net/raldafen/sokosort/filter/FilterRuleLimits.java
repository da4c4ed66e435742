package net.raldafen.sokosort.filter;

/**
 * Holds two integer limits for filter entries: 256 entries and 128 characters.
 */
public final class FilterRuleLimits {
    public static final int MAX_SYNC_ENTRIES = 256;
    public static final int MAX_ENTRY_LENGTH = 128;

    private FilterRuleLimits() {
    }
}
