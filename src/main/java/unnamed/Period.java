/*
 * A class period with a random UUID id, defaulting to 08:00 to 08:45 under a first-period name.
 */
package unnamed;

import java.util.UUID;

public final class Period {
    public String id = UUID.randomUUID().toString();
    public String name = "第1节";
    public String startTime = "08:00";
    public String endTime = "08:45";
}
