package unnamed;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole timetable and its settings. Its JSON form is the local file, the cloud payload, the
 * phone editor's data and the .json backup alike.
 */
public final class CourseSettings {
    public String deviceId = "";
    /** The signed-in account's user id, or "" when signed out. */
    public String accountId = "";
    public long revision;
    /** Local changes not yet uploaded. */
    public boolean dirty;
    public long syncedAt;
    /** While locked, the disguise page stands in for the timetable. */
    public boolean locked;
    /** The disguise page: one of MainActivity.appKeys. */
    public String maskApp = "calculator";
    /** long_press, double_tap, number_equal or gesture. */
    public String activationMode = "long_press";
    /** The current teaching week, used when no term start date is set. */
    public int weekNumber = 1;
    /** The term's first day as yyyy-MM-dd, or "". */
    public String startDateText = "";
    /** "all" follows the week's own parity; "odd" or "even" forces it. */
    public String weekFilter = "all";
    public final ArrayList<Course> courses = new ArrayList<>();
    public final ArrayList<Period> periods = new ArrayList<>();
    public final ArrayList<CourseSlot> slots = new ArrayList<>();

    /** No courses, and ten periods of 45 minutes from 08:00. */
    public static CourseSettings createDefault(String deviceId) {
        CourseSettings settings = new CourseSettings();
        settings.deviceId = deviceId;
        // Starts within each half-day are 55 minutes apart, so with 45-minute periods there are
        // 10-minute breaks. periodAt numbers the periods in this order.
        String[] starts = {"08:00", "08:55", "10:00", "10:55", "14:00", "14:55", "16:00", "16:55", "19:00", "19:55"};
        for (String start : starts) {
            settings.periodAt(start, "");
        }
        return settings;
    }

    /**
     * Reads a document written by toJson. Bad JSON throws; a weekday is kept within 1 to 7, and a
     * parity other than odd or even counts as all.
     */
    public static CourseSettings parse(String json, String deviceId) throws JSONException {
        JSONObject root = new JSONObject(json);
        CourseSettings settings = new CourseSettings();
        // The device id stored in the document wins. The given one is used only when the document
        // has none.
        settings.deviceId = root.optString("device_id", deviceId);
        settings.accountId = root.optString("account_id");
        settings.revision = root.optLong("revision");
        settings.dirty = root.optBoolean("dirty");
        settings.syncedAt = root.optLong("synced_at");
        settings.locked = root.optBoolean("locked");
        settings.maskApp = root.optString("mask_app", settings.maskApp);
        settings.activationMode = root.optString("activation_mode", settings.activationMode);
        // A week number below 1, or a missing one, becomes 1.
        settings.weekNumber = Math.max(1, root.optInt("week_number", 1));
        settings.startDateText = root.optString("start_date");
        settings.weekFilter = parity(root.optString("week_filter"));
        JSONArray periods = root.optJSONArray("periods");
        for (int i = 0; periods != null && i < periods.length(); i++) {
            JSONObject item = periods.getJSONObject(i);
            Period period = new Period();
            // getString throws when an item has no id, just as bad JSON does. The same holds for a
            // course's id and a slot's course_id.
            period.id = item.getString("id");
            period.name = item.optString("name", period.name);
            period.startTime = item.optString("start", period.startTime);
            period.endTime = item.optString("end", period.endTime);
            settings.periods.add(period);
        }
        JSONArray courses = root.optJSONArray("courses");
        for (int i = 0; courses != null && i < courses.length(); i++) {
            JSONObject item = courses.getJSONObject(i);
            Course course = new Course();
            course.id = item.getString("id");
            course.name = item.optString("name");
            course.teacher = item.optString("teacher");
            course.room = item.optString("room");
            course.note = item.optString("note");
            settings.courses.add(course);
        }
        JSONArray slots = root.optJSONArray("slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject item = slots.getJSONObject(i);
            CourseSlot slot = new CourseSlot();
            slot.courseId = item.getString("course_id");
            // Clamped into range. For example, weekday 0 becomes 1 and weekday 9 becomes 7.
            slot.weekday = Math.max(1, Math.min(7, item.optInt("weekday", 1)));
            slot.time = item.optString("time");
            slot.parity = parity(item.optString("parity"));
            settings.slots.add(slot);
        }
        return settings;
    }

    public String toJson() {
        try {
            JSONArray periods = new JSONArray();
            for (Period period : this.periods) {
                periods.put(new JSONObject().put("id", period.id).put("name", period.name).put("start", period.startTime).put("end", period.endTime));
            }
            JSONArray courses = new JSONArray();
            for (Course course : this.courses) {
                courses.put(new JSONObject().put("id", course.id).put("name", course.name).put("teacher", course.teacher).put("room", course.room).put("note", course.note));
            }
            JSONArray slots = new JSONArray();
            for (CourseSlot slot : this.slots) {
                slots.put(new JSONObject().put("course_id", slot.courseId).put("weekday", slot.weekday).put("time", slot.time).put("parity", slot.parity));
            }
            return new JSONObject().put("device_id", deviceId).put("account_id", accountId).put("revision", revision)
                    .put("dirty", dirty).put("synced_at", syncedAt).put("locked", locked).put("mask_app", maskApp)
                    .put("activation_mode", activationMode).put("week_number", weekNumber).put("start_date", startDateText)
                    .put("week_filter", weekFilter).put("periods", periods).put("courses", courses).put("slots", slots).toString();
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number. Neither can occur here, so
            // the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public Course findCourse(String id) {
        for (Course course : courses) {
            // The first match wins. Returns null when no course has the id.
            if (course.id.equals(id)) {
                return course;
            }
        }
        return null;
    }

    public Period findPeriod(String id) {
        for (Period period : periods) {
            if (period.id.equals(id)) {
                return period;
            }
        }
        return null;
    }

    /**
     * The teaching week of a date: counted from the term start date when one is set, otherwise
     * from weekNumber as this week's number.
     */
    public int weekOf(LocalDate date) {
        if (!startDateText.isEmpty()) {
            // floorDiv keeps days before the start in earlier weeks. For example, 8 days after the
            // start is week 2, and 1 day before it is week 0. A start date that is not yyyy-MM-dd
            // throws DateTimeParseException.
            return (int) Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.parse(startDateText), date), 7) + 1;
        }
        // Counted from this week's Monday, so weekNumber always names the current week. Seven days
        // after that Monday is weekNumber + 1.
        return weekNumber + (int) Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.now().with(DayOfWeek.MONDAY), date), 7);
    }

    /** "odd" or "even" for the date's week, unless the week filter forces one. */
    public String parityOf(LocalDate date) {
        if (!"all".equals(weekFilter)) {
            return weekFilter;
        }
        // floorMod keeps weeks 0 and below alternating: week 0 is even and week -1 is odd.
        return Math.floorMod(weekOf(date), 2) == 1 ? "odd" : "even";
    }

    /**
     * Adds one course and its slot for each row under a header that names the columns: name,
     * teacher, room, note, weekday (1 to 7), start and end (H:mm) and parity (all, odd, even). Name,
     * weekday and start are required. Returns the number of courses added.
     */
    public int importCsv(String text) {
        // Blank text leaves a single empty header line and no rows, so 0 is returned.
        String[] lines = text.trim().split("\r?\n");
        // Header names are lowercased and trimmed around the commas. Cells are looked up by these
        // names, so column order is free.
        List<String> header = Arrays.asList(lines[0].trim().toLowerCase().split("\\s*,\\s*"));
        int count = 0;
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) {
                continue;
            }
            // The limit -1 keeps trailing empty cells, so a row ending in commas still lines up
            // with the header.
            String[] cells = lines[i].split(",", -1);
            Course course = new Course();
            course.name = cell(header, cells, "name");
            course.teacher = cell(header, cells, "teacher");
            course.room = cell(header, cells, "room");
            course.note = cell(header, cells, "note");
            // A missing or non-numeric weekday throws NumberFormatException, and a bad start
            // throws DateTimeParseException. Courses from earlier rows stay, and the failing row
            // adds nothing.
            addCourse(course, Integer.parseInt(cell(header, cells, "weekday")), cell(header, cells, "start"), cell(header, cells, "end"), parity(cell(header, cells, "parity")));
            count++;
        }
        return count;
    }

    /**
     * Adds each weekly event of an iCalendar file as a course: SUMMARY, LOCATION and DESCRIPTION
     * are its name, room and note, DTSTART's weekday and time its slot, and INTERVAL=2 makes it an
     * odd or even course by the week of its first day. Returns the number of courses added.
     */
    public int importIcs(String text) {
        int count = 0;
        HashMap<String, String> event = null;
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
        // Unfolds continuation lines (a line break followed by a space or tab) before the text is
        // split into lines.
        for (String line : text.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (line.startsWith("BEGIN:VEVENT")) {
                event = new HashMap<>();
            } else if (line.startsWith("END:VEVENT") && event != null) {
                String rule = event.getOrDefault("RRULE", "");
                String dtStart = event.getOrDefault("DTSTART", "");
                // Only weekly rules with a full date-time are taken. 15 is the length of
                // yyyyMMddTHHmmss, so an 8-character all-day date is skipped.
                if (rule.contains("FREQ=WEEKLY") && dtStart.length() >= 15) {
                    LocalDateTime start = icsTime(dtStart);
                    String dtEnd = event.getOrDefault("DTEND", "");
                    Course course = new Course();
                    course.name = event.getOrDefault("SUMMARY", "");
                    course.room = event.getOrDefault("LOCATION", "");
                    course.note = event.getOrDefault("DESCRIPTION", "");
                    // The parity is fixed by the week of the first occurrence. An event starting
                    // in week 3 becomes odd.
                    String parity = !rule.contains("INTERVAL=2") ? "all" : Math.floorMod(weekOf(start.toLocalDate()), 2) == 1 ? "odd" : "even";
                    // Without a usable DTEND, a newly made period lasts 45 minutes.
                    addCourse(course, start.getDayOfWeek().getValue(), start.format(clock), dtEnd.length() >= 15 ? icsTime(dtEnd).format(clock) : "", parity);
                    count++;
                }
                event = null;
            } else if (event != null && colon > 0) {
                // The name ends at the first ';' (parameters) or ':'; text values unescape \n, \, and \;.
                event.put(line.substring(0, colon).split(";")[0].toUpperCase(), line.substring(colon + 1).replace("\\n", "\n").replaceAll("\\\\([,;\\\\])", "$1"));
            }
        }
        return count;
    }

    /** Adds the course with one slot at the period that starts at start, made when none does. */
    public void addCourse(Course course, int weekday, String start, String end, String parity) {
        if (course.name.isEmpty() || weekday < 1 || weekday > 7) {
            throw new IllegalArgumentException("course needs a name and a weekday from 1 to 7");
        }
        CourseSlot slot = new CourseSlot();
        slot.courseId = course.id;
        slot.weekday = weekday;
        // periodAt runs before anything is added. A bad time therefore throws with courses and
        // slots unchanged.
        slot.time = periodAt(start, end).id;
        slot.parity = parity;
        courses.add(course);
        slots.add(slot);
    }

    /** The period starting at start (H:mm); a new one of 45 minutes, or until end, otherwise. */
    public Period periodAt(String start, String end) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("H:mm");
        LocalTime startTime = LocalTime.parse(start.trim(), format);
        for (Period period : periods) {
            // Compared as LocalTime.toString, so 8:00 and 08:00 find the same period. Stored
            // starts must be in HH:mm form to match.
            if (period.startTime.equals(startTime.toString())) {
                return period;
            }
        }
        Period period = new Period();
        // Named by its position, so a period added to nine existing ones is 第10节.
        period.name = "第" + (periods.size() + 1) + "节";
        period.startTime = startTime.toString();
        // An empty end gives 45 minutes. For example, a start of 8:00 ends at 08:45.
        period.endTime = end.trim().isEmpty() ? startTime.plusMinutes(45).toString() : LocalTime.parse(end.trim(), format).toString();
        periods.add(period);
        return period;
    }

    public static String parity(String value) {
        // Anything else, including null and "", becomes all.
        return "odd".equals(value) || "even".equals(value) ? value : "all";
    }

    public static String cell(List<String> header, String[] cells, String column) {
        int index = header.indexOf(column);
        // A missing column or a short row gives "". A leading and a trailing double quote are each
        // removed.
        return index < 0 || index >= cells.length ? "" : cells[index].trim().replaceAll("^\"|\"$", "");
    }

    /** A DTSTART or DTEND value in local time; a trailing Z means UTC. */
    public static LocalDateTime icsTime(String value) {
        // A parameter such as TZID is dropped with the property name, so such a time is read as
        // device-local.
        LocalDateTime time = LocalDateTime.parse(value.substring(0, 15), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
        // A UTC time is moved into the device's zone before its weekday and clock time are used.
        return value.endsWith("Z") ? time.atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() : time;
    }
}
