package unnamed;

public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE;

    /**
     * Positive when b outranks a, so higher priorities sort first; non-PriorityProvider values count as
     * NORMAL. For a LOW and b HIGH the result is 2.
     */
    public static <Y> int comparePriority(PriorityProvider a, Y b) {
        Priority bPriority = b instanceof PriorityProvider ? ((PriorityProvider) b).getPriority() : Priority.NORMAL;
        return bPriority.ordinal() - a.getPriority().ordinal();
    }
}
