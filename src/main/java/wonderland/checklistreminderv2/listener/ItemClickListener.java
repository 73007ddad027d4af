package wonderland.checklistreminderv2.listener;

/**
 * To receive the callback when list item is clicked/selected
 */
public interface ItemClickListener {
    /**
     * itemPosition is the position of the row that raised the callback.
     */
    void OnItemClickCallback(int itemPosition, String itemName);
    void OnItemSelectCallback(int itemPosition);
    void OnItemCheckCallback(int itemPosition, Object attached);
}
