/*
 * Shows a list of Event objects in a RecyclerView and turns taps on the rows into
 * ItemClickListener calls. onCreateViewHolder inflates a row and builds an EventViewHolder, which
 * registers its own click and long-click handlers. onBindViewHolder then copies one Event's row
 * id, name, date, brought and total counts, reminder flag and selection state into that holder.
 * The static actionMode is shared by every AdapterEvent and every holder, so setting it changes
 * how taps are routed in all event lists: normal mode reports the row id and name, and the select
 * modes report the list position.
 */
package wonderland.checklistreminderv2.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wonderland.checklistreminderv2.R;
import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.listener.ItemClickListener;
import wonderland.checklistreminderv2.util.GeneralConvert;

/*
 * Event recyclerview adapter
 */

public class AdapterEvent extends RecyclerView.Adapter<AdapterEvent.EventViewHolder>{
    /**
     * The adapter keeps the caller's list reference rather than a copy, so edits to that list
     * reach the rows only after the RecyclerView is notified.
     */
    private ArrayList<Event> listOfEvent;
    public ItemClickListener listener;
    public Context context;
    /**
     * Tap-routing modes read by EventViewHolder.onClick; any other value of actionMode makes a
     * plain tap do nothing.
     */
    public static final int ACTION_MODE_NORMAL  = 1000;
    public static final int ACTION_MODE_SELECT  = 1001;
    public static final int ACTION_MODE_SELECT_ONE  = 1002;
    /**
     * Static, so there is one value for the whole process, not one per adapter; onClick reads it
     * at the moment of the tap.
     */
    public static int actionMode = ACTION_MODE_NORMAL;

    public AdapterEvent(ArrayList<Event> listOfEvent, Context context, ItemClickListener listener) {
        this.listOfEvent = listOfEvent;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AdapterEvent.EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        EventViewHolder holder = new EventViewHolder(view, listener);
        return holder;
    }

    /**
     * Every view is rewritten on each bind, background included, because holders are recycled and
     * would otherwise keep the previous row's look; unselected rows copy linearDummy's background
     * to return to the normal look.
     */
    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        // Event row id
        holder.eventId = listOfEvent.get(position).getRowId();
        // Event name
        holder.tvEventName.setText(listOfEvent.get(position).getEventName());
        // Date
        String dateHeader = context.getResources().getString(R.string.date);
        // The date label is the localized header followed by the Event's date string after it
        // passes through GeneralConvert.splitDateStr.
        holder.tvDate.setText(dateHeader + ": " + GeneralConvert.splitDateStr(listOfEvent.get(position).getDateStr()));
        // Item
        String itemHeader = context.getResources().getString(R.string.item);
        int totalItem = listOfEvent.get(position).getTotalItem();
        int broughItem = listOfEvent.get(position).getBroughItem();
        // For 3 of 5 items brought, the text ends in ": 3 / 5".
        holder.tvStatus.setText(itemHeader + ": " + broughItem + " / " + totalItem);
        // Alarm
        int alarmVisibility = (listOfEvent.get(position).isNeedRemind())?View.VISIBLE:View.INVISIBLE;
        // INVISIBLE rather than GONE keeps the alarm icon's space, so the row layout does not
        // shift between events with and without a reminder.
        holder.ivAlarm.setVisibility(alarmVisibility);
        // Tick
        int tickResid = (broughItem == totalItem)?R.drawable.tick:R.drawable.cross;
        // The tick shows only when the counts are equal: 5 / 5 gives a tick and 3 / 5 a cross, and
        // an event with no items (0 / 0) also gets a tick.
        holder.ivStatus.setBackgroundResource(tickResid);
        // Background color
        if (listOfEvent.get(position).isSelected())
            holder.relativeEvent.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.selectedItemBg)));
        else
            holder.relativeEvent.setBackground(holder.linearDummy.getBackground());
    }

    /**
     * Caches a row's child views and carries eventId, so a tap can report the event's row id
     * without going back to the list.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public int eventId;
        public TextView tvEventName;
        public TextView tvDate;
        public TextView tvStatus;
        public ImageView ivStatus;
        public ImageView ivAlarm;
        public RelativeLayout relativeEvent;
        public LinearLayout linearDummy;
        public Context context;
        public ItemClickListener listener;
        /**
         * Both handlers call the listener without a null check, so it must not be null.
         */
        public EventViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            context = itemView.getContext();
            // Listener
            this.listener = listener;
            // Link
            tvEventName = (TextView)itemView.findViewById(R.id.tvEventName);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvStatus = (TextView)itemView.findViewById(R.id.tvStatus);
            ivStatus = (ImageView)itemView.findViewById(R.id.ivStatus);
            ivAlarm = (ImageView)itemView.findViewById(R.id.ivAlarm);
            relativeEvent = (RelativeLayout)itemView.findViewById(R.id.relativeEvent);
            linearDummy = (LinearLayout)itemView.findViewById(R.id.linearDummy);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * A long press always reports the position as a selection, whatever actionMode is;
         * returning true consumes the press, so no ordinary click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            listener.OnItemSelectCallback(getLayoutPosition());
            return true;
        }

        /**
         * In normal mode the callback gets the row id and the displayed name, trimmed; both select
         * modes make the same call with the adapter position.
         */
        @Override
        public void onClick(View v) {
            if (actionMode == ACTION_MODE_NORMAL) {
                listener.OnItemClickCallback(eventId, tvEventName.getText().toString().trim());
            }
            else if (actionMode == ACTION_MODE_SELECT) {
                listener.OnItemSelectCallback(getLayoutPosition());
            }
            else if (actionMode == ACTION_MODE_SELECT_ONE) {
                listener.OnItemSelectCallback(getLayoutPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        return listOfEvent.size();
    }
}
