package chd.ctu.tictic.db;

import com.orm.SugarRecord;

/**
 * A reminder the user set: when it fires (elapsed-realtime ms), for which bus and stop, and the
 * id of its notification. Kept in the app's database by Sugar ORM.
 */
public class ReminderStack extends SugarRecord {
    private long time;
    private String bus_no;
    private String stop_name;
    private int notification_id;

    public ReminderStack() {
    }

    public ReminderStack(long time, String bus_no, String stop_name, int id) {
        this.time = time;
        this.bus_no = bus_no;
        this.stop_name = stop_name;
        this.notification_id = id;
    }

    public long getTime() {
        return time;
    }

    public String getStop_name() {
        return stop_name;
    }
}
