package unnamed;

/**
 * A course at one period of one weekday (1 Monday to 7 Sunday), every week or only odd or even
 * weeks.
 */
public final class CourseSlot {
    public String courseId = "";
    /**
     * parse and addCourse keep this within 1 to 7.
     */
    public int weekday = 1;
    /** The id of a Period. */
    public String time = "";
    /** "all", "odd" or "even". */
    public String parity = "all";
}
