/*
 * Shows a form for creating a new event or editing a stored one; the mode comes from the "action"
 * extra. onCreate fills the date and time text views either with the current date and time or with
 * the stored event's values. It also wires four picker buttons that rewrite those views and lets
 * the reminder checkbox enable or grey out the reminder controls. Until save, the text views are
 * the only place the chosen dates live. The save button parses them back into Date objects and
 * then inserts or updates the event, schedules or removes its alarm, and reports the eventId back
 * to the caller.
 */
package wonderland.checklistreminderv2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Date;

import wonderland.checklistreminderv2.broadcastreceiver.ReminderBroadcastReceiver;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.data.DatabaseManager;
import wonderland.checklistreminderv2.util.AlarmUtil;
import wonderland.checklistreminderv2.util.GeneralConvert;
import wonderland.checklistreminderv2.util.Global;

public class EventDetailActivity extends AppCompatActivity {

    /**
     * Mode of the screen, compared with Global.ACTION_EVENT_NEW and Global.ACTION_EVENT_EDIT; any
     * other value leaves the title and button text unset, and save then only checks the name.
     */
    private int action;
    /**
     * Id of the event being edited; onCreate loads it in edit mode, and the save handler uses it
     * for the database update and the alarm.
     */
    private int eventId;
    private String eventName;

    /**
     * Kept as a field because inside the anonymous listeners "this" is the listener, so dialogs,
     * toasts and intents need the activity through this reference.
     */
    private Context context = this;
    private Button btnAddEvent;
    private EditText etEventName;
    private CheckBox cbIsNeedRemind;
    private TextView tvEventDate, tvEventTime, tvRemindDate, tvRemindTime;
    private ImageButton iBtnSetEventDate, iBtnSetEventTime, iBtnSetRemindDate, iBtnSetRemindTime;

    private DatabaseManager dm;
    /**
     * Stays null unless the screen opens in edit mode, where onCreate loads it from the database.
     */
    private Event editEvent = null;
    private AlarmUtil alarmUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry an extras bundle, because getExtras() returns null
        // without one and this line would then throw.
        action = getIntent().getExtras().getInt("action");
        if (action == Global.ACTION_EVENT_NEW)
            setTitle(getString(R.string.add_event));
        else if (action == Global.ACTION_EVENT_EDIT)
            setTitle(getString(R.string.update_event));

        eventId = getIntent().getExtras().getInt("eventId");
        eventName = getIntent().getExtras().getString("eventName");

        dm = DatabaseManager.getInstance(context);
        alarmUtil = new AlarmUtil(context);

        etEventName = (EditText) findViewById(R.id.etEventName);
        cbIsNeedRemind = (CheckBox) findViewById(R.id.cbIsNeedRemind);
        // Keeps the two reminder rows in step with the checkbox: checked gives white text and
        // enabled cog buttons, unchecked gives grey text and disabled buttons with the shadow
        // icon.
        cbIsNeedRemind.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();

                if (checked) {
                    tvRemindDate.setTextColor(Color.WHITE);
                    iBtnSetRemindDate.setEnabled(true);
                    iBtnSetRemindDate.setImageResource(R.drawable.setting_button_selector);
                    tvRemindTime.setTextColor(Color.WHITE);
                    iBtnSetRemindTime.setEnabled(true);
                    iBtnSetRemindTime.setImageResource(R.drawable.setting_button_selector);
                } else {
                    tvRemindDate.setTextColor(Color.GRAY);
                    iBtnSetRemindDate.setEnabled(false);
                    iBtnSetRemindDate.setImageResource(R.drawable.cog_shadow_disabled);
                    tvRemindTime.setTextColor(Color.GRAY);
                    iBtnSetRemindTime.setEnabled(false);
                    iBtnSetRemindTime.setImageResource(R.drawable.cog_shadow_disabled);
                }
            }
        });
        tvEventDate = (TextView) findViewById(R.id.tvEventDate);
        tvEventTime = (TextView) findViewById(R.id.tvEventTime);
        tvRemindDate = (TextView) findViewById(R.id.tvRemindDate);
        tvRemindTime = (TextView) findViewById(R.id.tvRemindTime);
        iBtnSetEventDate = (ImageButton) findViewById(R.id.iBtnSetEventDate);
        iBtnSetEventTime = (ImageButton) findViewById(R.id.iBtnSetEventTime);
        iBtnSetRemindDate = (ImageButton) findViewById(R.id.iBtnSetRemindDate);
        iBtnSetRemindTime = (ImageButton) findViewById(R.id.iBtnSetRemindTime);

        // For a new event the event and reminder fields all start at the current date and time, so
        // an unchanged reminder points at the moment the form was opened.
        if (action == Global.ACTION_EVENT_NEW) {
            tvEventDate.setText(GeneralConvert.getCurrentDateStr());
            tvEventTime.setText(GeneralConvert.getCurrentTimeStr());
            tvRemindDate.setText(GeneralConvert.getCurrentDateStr());
            tvRemindTime.setText(GeneralConvert.getCurrentTimeStr());
        } else if (action == Global.ACTION_EVENT_EDIT) {
            editEvent = dm.getEvent(eventId);

            etEventName.setText(editEvent.getEventName());
            // The stored date string is split at its first space: the part before it is the date,
            // and the part after it is a 24-hour time that is converted for display.
            tvEventDate.setText(editEvent.getDateStr().split(" ")[0]);
            tvEventTime.setText(GeneralConvert.convertTimeStr24to12(editEvent.getDateStr().split(" ")[1]));
            tvRemindDate.setText(editEvent.getRemindDateTimeStr().split(" ")[0]);
            tvRemindTime.setText(GeneralConvert.convertTimeStr24to12(editEvent.getRemindDateTimeStr().split(" ")[1]));
            cbIsNeedRemind.setChecked(editEvent.isNeedRemind());

            // Repeats the checkbox listener's styling, because setChecked above does not fire the
            // OnClickListener.
            if (cbIsNeedRemind.isChecked()) {
                tvRemindDate.setTextColor(Color.WHITE);
                iBtnSetRemindDate.setEnabled(true);
                iBtnSetRemindDate.setImageResource(R.drawable.setting_button_selector);
                tvRemindTime.setTextColor(Color.WHITE);
                iBtnSetRemindTime.setEnabled(true);
                iBtnSetRemindTime.setImageResource(R.drawable.setting_button_selector);
            } else {
                tvRemindDate.setTextColor(Color.GRAY);
                iBtnSetRemindDate.setEnabled(false);
                iBtnSetRemindDate.setImageResource(R.drawable.cog_shadow_disabled);
                tvRemindTime.setTextColor(Color.GRAY);
                iBtnSetRemindTime.setEnabled(false);
                iBtnSetRemindTime.setImageResource(R.drawable.cog_shadow_disabled);
            }
        }

        iBtnSetEventDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed date is split on "-" into year, month and day; the date picker
                // counts months from 0, so a month part of 12 becomes 11.
                int year = Integer.parseInt(tvEventDate.getText().toString().split("-")[0]);
                int month = Integer.parseInt(tvEventDate.getText().toString().split("-")[1]) - 1; // ** month numbers currently range from 0 to 11
                int day = Integer.parseInt(tvEventDate.getText().toString().split("-")[2]);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The Date constructor takes years counted from 1900 and a 0-based month,
                        // so the picker's year is reduced by 1900; only the part of dateToString's
                        // output before the first space is kept.
                        String modDateStr = GeneralConvert.dateToString(new Date(year - 1900, monthOfYear, dayOfMonth));
                        modDateStr = modDateStr.split(" ")[0];
                        tvEventDate.setText(modDateStr);
                    }
                }, year, month, day);

                datePickerDialog.show();
            }
        });

        iBtnSetEventTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the dialog with the hour and minute read back from the displayed time; the
                // final true argument opens the picker in 24-hour mode.
                int hour = GeneralConvert.getTimeStrHour24(tvEventTime.getText() + "");
                int minute = GeneralConvert.getTimeStrMin(tvEventTime.getText() + "");

                TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The chosen hour and minute are formatted with toTimeString, and on save
                        // this text goes through convertTimeStr12to24.
                        String modTimeStr = GeneralConvert.toTimeString(hourOfDay, minute);
                        tvEventTime.setText(modTimeStr);
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        iBtnSetRemindDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parsing as the event date picker, applied to the reminder date text; a
                // month part of 1 becomes 0 for the dialog.
                int year = Integer.parseInt(tvRemindDate.getText().toString().split("-")[0]);
                int month = Integer.parseInt(tvRemindDate.getText().toString().split("-")[1]) - 1; // ** month numbers currently range from 0 to 11
                int day = Integer.parseInt(tvRemindDate.getText().toString().split("-")[2]);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // As for the event date: year minus 1900, 0-based month, and only the date
                        // part of the formatted string is shown.
                        String modDateStr = GeneralConvert.dateToString(new Date(year - 1900, monthOfYear, dayOfMonth));
                        modDateStr = modDateStr.split(" ")[0];
                        tvRemindDate.setText(modDateStr);
                    }
                }, year, month, day);

                datePickerDialog.show();
            }
        });

        iBtnSetRemindTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the reminder time dialog from the displayed reminder time, in 24-hour
                // mode.
                int hour = GeneralConvert.getTimeStrHour24(tvRemindTime.getText() + "");
                int minute = GeneralConvert.getTimeStrMin(tvRemindTime.getText() + "");

                TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String modTimeStr = GeneralConvert.toTimeString(hourOfDay, minute);
                        tvRemindTime.setText(modTimeStr);
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        // For a new event this is the only place the reminder buttons' enabled state follows the
        // checkbox's initial state; their text colors and icons stay as the layout defines them.
        if (cbIsNeedRemind.isChecked()) {
            iBtnSetRemindDate.setEnabled(true);
            iBtnSetRemindTime.setEnabled(true);
        } else {
            iBtnSetRemindDate.setEnabled(false);
            iBtnSetRemindTime.setEnabled(false);
        }

        btnAddEvent = (Button) findViewById(R.id.btnAddEvent);
        if (action == Global.ACTION_EVENT_NEW)
            btnAddEvent.setText(getString(R.string.add_event));
        else if (action == Global.ACTION_EVENT_EDIT)
            btnAddEvent.setText(getString(R.string.update_event));

        btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name of only spaces counts as empty; an empty
                // name shows a toast and saves nothing.
                String eventName = etEventName.getText().toString().trim();
                if (eventName.equals("")) {
                    Toast.makeText(context, getString(R.string.pleaseInsertEventTitle), Toast.LENGTH_LONG).show();
                    return;
                }

                boolean isNeedRemind = cbIsNeedRemind.isChecked();
                // Rebuilds each Date from the date text, one space and the time converted to
                // 24-hour form, the same date-space-time layout that edit mode splits apart.
                Date eventDate = GeneralConvert.stringToDate(tvEventDate.getText().toString() + " "
                        + GeneralConvert.convertTimeStr12to24(tvEventTime.getText().toString()));
                Date remindDate = GeneralConvert.stringToDate(tvRemindDate.getText().toString() + " "
                        + GeneralConvert.convertTimeStr12to24(tvRemindTime.getText().toString()));

                if (action == Global.ACTION_EVENT_NEW) {
                    Event newEvent = new Event(eventName, eventDate, isNeedRemind,
                            remindDate, false);
                    // The Long returned by insertEvent is narrowed to int; that id goes to the
                    // item list and is also the id handed to addAlarm.
                    int newEventId = (int) dm.insertEvent(newEvent).longValue();

                    Intent intentItemListActivity = new Intent(context, ItemListActivity.class);
                    intentItemListActivity.putExtra("eventId", newEventId);
                    intentItemListActivity.putExtra("eventName", eventName);
                    // Opens the item list for a result and leaves this screen open;
                    // onActivityResult passes the list's result on and closes it.
                    startActivityForResult(intentItemListActivity, Global.REQUEST_CODE_FROM_EVENTD_TO_ITEM_TO_EVENTD);

                    // The reminder intent targets ReminderBroadcastReceiver with the reminder
                    // action and the new eventId, and is scheduled for remindDate.
                    if (isNeedRemind) {
                        Intent intentReminderService = new Intent(context, ReminderBroadcastReceiver.class);
                        intentReminderService.setAction(Global.INTENT_EVENT_REMINDER);
                        intentReminderService.putExtra("eventId", newEventId);
                        alarmUtil.addAlarm(intentReminderService, newEventId, remindDate);
                    }
                } else if (action == Global.ACTION_EVENT_EDIT) {
                    // Keys are the event's column names; both dates are stored through
                    // dateToString, and IsReminded is written as false on every update.
                    ContentValues cv = new ContentValues();
                    cv.put("EventName", eventName);
                    cv.put("Date", GeneralConvert.dateToString(eventDate));
                    cv.put("IsNeedRemind", isNeedRemind);
                    cv.put("RemindDateTime", GeneralConvert.dateToString(remindDate));
                    cv.put("IsReminded", false);

                    // Anything other than exactly one updated row shows a failure toast and keeps
                    // the screen open, with the alarm left untouched.
                    int updateResult = (int) dm.updateEvent(eventId, cv).longValue();
                    if (updateResult != 1) {
                        Toast.makeText(context, getResources().getString(R.string.updateFail), Toast.LENGTH_LONG).show();
                    } else {
                        // The alarm intent is built the same way as in the insert path, with
                        // eventId as the id given to addAlarm or deleteAlarm; clearing the
                        // checkbox removes the alarm.
                        if (isNeedRemind) {
                            Intent intentReminderService = new Intent(context, ReminderBroadcastReceiver.class);
                            intentReminderService.setAction(Global.INTENT_EVENT_REMINDER);
                            intentReminderService.putExtra("eventId", eventId);
                            alarmUtil.addAlarm(intentReminderService, eventId, remindDate);
                        } else {
                            Intent intentReminderService = new Intent(context, ReminderBroadcastReceiver.class);
                            intentReminderService.setAction(Global.INTENT_EVENT_REMINDER);
                            intentReminderService.putExtra("eventId", eventId);
                            alarmUtil.deleteAlarm(intentReminderService, eventId);
                        }

                        Intent intent = new Intent();
                        intent.putExtra("eventId", eventId);

                        // getParent() is non-null only when this activity is embedded in another,
                        // and then the result must be set on that parent to reach the caller.
                        if (getParent() == null) {
                            setResult(RESULT_OK, intent);
                        } else {
                            getParent().setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Global.REQUEST_CODE_FROM_EVENTD_TO_ITEM_TO_EVENTD && resultCode == RESULT_OK) {
            // Takes the eventId that the item list returned, or -1 if none was sent, and passes it
            // on, so the caller of this screen receives an event id whether the event was edited
            // here or created and then passed through the item list.
            int eventId = data.getIntExtra("eventId", -1);
            Intent intent = new Intent();
            intent.putExtra("eventId", eventId);

            if (getParent() == null) {
                setResult(RESULT_OK, intent);
            } else {
                getParent().setResult(RESULT_OK, intent);
            }
            finish();
        }

        // The super call runs for every request code, including results this method does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
