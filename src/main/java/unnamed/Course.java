package unnamed;

import java.util.UUID;

/**
 * One course; its times are the CourseSlots that name its id.
 */
public final class Course {
    /**
     * A fresh random id for a new course. parse replaces it with the stored id.
     */
    public String id = UUID.randomUUID().toString();
    public String name = "";
    public String teacher = "";
    public String room = "";
    public String note = "";
}
