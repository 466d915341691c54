package unnamed;

public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE;

    /**
     * Positive when b outranks a, so higher priorities sort first; non-Prioritized values count as
     * NORMAL. For a LOW and b HIGH the result is 2.
     */
    public static <Y> int comparePriority(Prioritized a, Y b) {
        Priority bPriority = b instanceof Prioritized ? ((Prioritized) b).getPriority() : Priority.NORMAL;
        return bPriority.ordinal() - a.getPriority().ordinal();
    }
}
