/*
 * Matches timetable slots that belong to one course.
 */
package unnamed;

import java.util.function.Predicate;

public final class MatchByIdPredicate implements Predicate {
    public final Course target;
    public MatchByIdPredicate(Course target) { this.target = target; }
    @Override
    public final boolean test(Object entry) { CourseSlot timetableEntry = (CourseSlot) entry; return target.id.equals(timetableEntry.courseId); }
}
