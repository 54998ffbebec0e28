/*
 * Shows every stored ReminderStack row in a list, loaded once from the database in onCreate; it
 * does not refresh while the screen is open.
 */
package chd.ctu.tictic.reminders;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chd.ctu.tictic.R;
import chd.ctu.tictic.db.ReminderStack;
import chd.ctu.tictic.reminders.adapter.RemindersAdapter;
import chd.ctu.tictic.utils.AnalyticsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Lists the reminders the user has set, with the time left until each.
 */
public class ReminderActivity extends AppCompatActivity {

    @BindView(R.id.list_reminders_list)
    ListView list_reminders_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        // Binding must follow setContentView, because the list view is found in the layout set
        // there.
        ButterKnife.bind(this);
        AnalyticsUtil.sendToFA(this, "nine", "Reminders");

        // listAll reads every row at once on the calling thread, here the UI thread.
        list_reminders_list.setAdapter(new RemindersAdapter(this, ReminderStack.listAll(ReminderStack.class)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped before any view inflates so the Calligraphy fonts apply.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
