/*
 * Holds one event: its row id, name, date, whether and when to remind, whether the reminder has
 * fired, plus two item counters and a selection flag used for display. Dates are stored as Date
 * objects; the string-taking constructor, the ByStr setters and the Str getters convert through
 * GeneralConvert.stringToDate and dateToString, so text going in and out follows that class's
 * format. The adapters read isSelected, getTotalItem and getBroughItem, and no constructor sets
 * these, so they start as false and 0 until their setters are called.
 */
package wonderland.checklistreminderv2.classes;

import java.util.Date;

import wonderland.checklistreminderv2.util.GeneralConvert;

public class Event {
    /*
     * Private datatype
     */

    private int rowId;                  // Event row id
    private String eventName;           // Event's name
    private Date date;                  // Not string, use date
    private boolean isNeedRemind;       // True for need to remind
    private Date remindDateTime;        // Remind date & time
    private boolean isReminded;         // True for reminded
    private boolean isSelected;         // True for select

    /**
     * The only Date-based constructor that takes a row id and isReminded together.
     */
    public Event(int rowId, String eventName, Date date, boolean isNeedRemind, Date remindDateTime, boolean isReminded) {
        this.rowId = rowId;
        this.eventName = eventName;
        this.date = date;
        this.isNeedRemind = isNeedRemind;
        this.remindDateTime = remindDateTime;
        this.isReminded = isReminded;
    }

    /**
     * Dates given as strings are converted with GeneralConvert
     */
    public Event(int rowId, String eventName, String dateStr, boolean isNeedRemind, String remindDateTimeStr, boolean isReminded) {
        // Both strings go through the same GeneralConvert.stringToDate, so the date and the remind
        // date-time must be in the format that method reads.
        this.rowId = rowId;
        this.eventName = eventName;
        this.date = GeneralConvert.stringToDate(dateStr);
        this.isNeedRemind = isNeedRemind;
        this.remindDateTime = GeneralConvert.stringToDate(remindDateTimeStr);
        this.isReminded = isReminded;
    }

    /**
     * Without row id
     */
    public Event(String eventName, Date date, boolean isNeedRemind, Date remindDateTime) {
        // rowId stays 0 until setRowId is called, and isReminded stays false.
        this.eventName = eventName;
        this.date = date;
        this.isNeedRemind = isNeedRemind;
        this.remindDateTime = remindDateTime;
    }

    /**
     * Without row id
     */
    public Event(String eventName, Date date, boolean isNeedRemind, Date remindDateTime, boolean isReminded) {
        // Same as the four-argument form, but with isReminded given; rowId still defaults to 0.
        this.eventName = eventName;
        this.date = date;
        this.isNeedRemind = isNeedRemind;
        this.remindDateTime = remindDateTime;
        this.isReminded = isReminded;
    }

    public int getRowId() {
        return rowId;
    }
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    public String getEventName() {
        return eventName;
    }
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public boolean isNeedRemind() {
        return isNeedRemind;
    }
    public void setNeedRemind(boolean needRemind) {
        isNeedRemind = needRemind;
    }
    public Date getRemindDateTime() {
        return remindDateTime;
    }
    public void setRemindDateTime(Date remindDateTime) {
        this.remindDateTime = remindDateTime;
    }
    public boolean isReminded() {
        return isReminded;
    }
    public void setReminded(boolean reminded) {
        isReminded = reminded;
    }
    /**
     * Formats through GeneralConvert.dateToString; AdapterEvent passes this result to splitDateStr
     * for the row's date label.
     */
    public String getDateStr() {
        return GeneralConvert.dateToString(date);
    }
    public String getRemindDateTimeStr() {
        return GeneralConvert.dateToString(remindDateTime);
    }
    public void setDateByStr(String dateStr) {
        this.date = GeneralConvert.stringToDate(dateStr);
    }
    public void setRemindDateTimeByStr(String remindDateTimeStr) {
        this.remindDateTime = GeneralConvert.stringToDate(remindDateTimeStr);
    }
    public boolean isSelected() {
        return isSelected;
    }
    /**
     * A display flag for the list highlight; it is not part of toString.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /*
     * Utility flag
     */

    private int totalItem;              // Use for recyclerview, total item in event
    /**
     * totalItem and broughItem default to 0, and AdapterEvent shows a tick when they are equal, so
     * an event whose counts were never set shows 0 / 0 with a tick.
     */
    public int getTotalItem() {
        return totalItem;
    }
    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    private int broughItem;             // Use for recyclerview, total brough item in event
    public int getBroughItem() {
        return broughItem;
    }
    public void setBroughItem(int broughItem) {
        this.broughItem = broughItem;
    }

    /**
     * Writes the stored fields one per line; isSelected and the two item counters are left out.
     */
    @Override
    public String toString() {
        String result = "";
        result += "eventRowId:" + rowId+"\n";
        result += "eventName:" + eventName + "\n";
        result += "date:" + GeneralConvert.dateToString(date) + "\n";
        result += "isNeedRemind:" + ((isNeedRemind)?"true":"false") + "\n";
        result += "remindDateTime:" + GeneralConvert.dateToString(remindDateTime) + "\n";
        result += "isReminded:" + ((isReminded)?"true":"false") + "\n";

        return result;
    }
}
