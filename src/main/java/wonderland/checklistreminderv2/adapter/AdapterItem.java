/*
 * Shows a checklist of Item objects in a RecyclerView, each row with a name, a checkbox for
 * whether the item is brought, and a highlight when it is selected. onCreateViewHolder inflates a
 * row and builds an ItemViewHolder that registers its own handlers; onBindViewHolder copies one
 * Item's row id, name, checked state and selection into it. Taps go to the ItemClickListener:
 * checkbox clicks report the position and the new checked state, long presses report a selection,
 * and plain taps are routed by the static actionMode. That field is separate from AdapterEvent's,
 * but it is likewise shared by every AdapterItem.
 */
package wonderland.checklistreminderv2.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wonderland.checklistreminderv2.R;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.listener.ItemClickListener;

/*
 * Item recycler view adapter
 */

public class AdapterItem extends RecyclerView.Adapter<AdapterItem.ItemViewHolder> {
    private ArrayList<Item> listOfItem;
    public ItemClickListener listener;
    public Context context;
    public static final int ACTION_MODE_NORMAL  = 1000;
    public static final int ACTION_MODE_SELECT  = 1001;
    public static final int ACTION_MODE_SELECT_ONE  = 1002;
    /**
     * Static, so setting it for one list changes tap handling for every item list at once.
     */
    public static int actionMode = ACTION_MODE_NORMAL;

    public AdapterItem(ArrayList<Item> listOfItem, Context context, ItemClickListener listener) {
        this.listOfItem = listOfItem;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view, listener);
        return holder;
    }

    /**
     * setChecked does not fire the checkbox's OnClickListener, so restoring state on a recycled
     * row sends no OnItemCheckCallback; the unselected background is copied from linearDummy to
     * clear an earlier highlight.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Item row id
        holder.itemId = listOfItem.get(position).getRowId();
        // Item name
        holder.tvItemName.setText(listOfItem.get(position).getItemName());
        // Item checkbox
        holder.cbIsBring.setChecked(listOfItem.get(position).isBring());
        // Background color
        if (listOfItem.get(position).isSelected())
            holder.relativeItem.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.selectedItemBg)));
        else
            holder.relativeItem.setBackground(holder.linearDummy.getBackground());
    }

    @Override
    public int getItemCount() {
        return listOfItem.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public int itemId;
        public Context context;
        public TextView tvItemName;
        public CheckBox cbIsBring;
        public RelativeLayout relativeItem;
        public LinearLayout linearDummy;
        public ItemClickListener listener;

        public ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            context = itemView.getContext();
            this.listener = listener;
            // Link
            tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
            relativeItem = (RelativeLayout)itemView.findViewById(R.id.relativeItem);
            linearDummy = (LinearLayout)itemView.findViewById(R.id.linearDummy);

            // The checkbox has its own click listener, so a tap on it is reported as a check
            // change and not as a row click.
            cbIsBring = (CheckBox) itemView.findViewById(R.id.cbIsBring);
            cbIsBring.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // isChecked is read after the toggle, so it carries the new state; the Item in
                    // the list is not changed here, and the next bind shows whatever Item.isBring
                    // holds.
                    listener.OnItemCheckCallback(getLayoutPosition(), cbIsBring.isChecked());
                }
            });

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Returning true consumes the long press, so no plain click is reported after it.
         */
        @Override
        public boolean onLongClick(View v) {
            listener.OnItemSelectCallback(getLayoutPosition());
            return true;
        }

        /**
         * Normal mode passes the item's row id and trimmed name; both select modes pass the
         * adapter position, and any other actionMode value ignores the tap.
         */
        @Override
        public void onClick(View v) {
            if (actionMode == ACTION_MODE_NORMAL) {
                listener.OnItemClickCallback(itemId, tvItemName.getText().toString().trim());
            }
            else if (actionMode == ACTION_MODE_SELECT) {
                listener.OnItemSelectCallback(getLayoutPosition());
            }
            else if (actionMode == ACTION_MODE_SELECT_ONE) {
                listener.OnItemSelectCallback(getLayoutPosition());
            }
        }
    }
}
