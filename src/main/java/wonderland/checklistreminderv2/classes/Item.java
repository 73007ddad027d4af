/*
 * Holds one checklist entry: its row id, the row id of the event it belongs to, its name, whether
 * it has been brought, and a selection flag used for display. The three constructors differ only
 * in which ids they take, and any id not passed stays 0 until its setter is called. AdapterItem
 * reads isBring for the checkbox and isSelected for the row highlight.
 */
package wonderland.checklistreminderv2.classes;

public class Item {
    /*
     * Private datatype
     */

    private int rowId;                  // Item row id
    /**
     * Matches the rowId of an Event, which ties the item to that event.
     */
    private int eventInfoRowId;         // Row id of the owning event
    private String itemName;            // Item's name
    private boolean isBring;            // true = have / done
    private boolean isSelected;         // True for select

    public Item(int rowId, int eventInfoRowId, String itemName, boolean isBring) {
        this.rowId = rowId;
        this.eventInfoRowId = eventInfoRowId;
        this.itemName = itemName;
        this.isBring = isBring;
    }

    /**
     * Without row id
     */
    public Item(int eventInfoRowId, String itemName, boolean isBring) {
        // rowId stays 0 here until setRowId is called.
        this.eventInfoRowId = eventInfoRowId;
        this.itemName = itemName;
        this.isBring = isBring;
    }

    /**
     * Without row id and event row id
     */
    public Item(String itemName, boolean isBring) {
        // Both ids stay 0 until setRowId and setEventInfoRowId are called.
        this.itemName = itemName;
        this.isBring = isBring;
    }

    public int getRowId() {
        return rowId;
    }
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }
    public int getEventInfoRowId() {
        return eventInfoRowId;
    }
    public void setEventInfoRowId(int eventInfoRowId) {
        this.eventInfoRowId = eventInfoRowId;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public boolean isBring() {
        return isBring;
    }
    public void setBring(boolean bring) {
        isBring = bring;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * isSelected is not included in the text.
     */
    @Override
    public String toString() {
        String result = "";
        result += "itemId:" + rowId+"\n";
        result += "eventInfoRowId:" + eventInfoRowId+"\n";
        result += "itemName:" + itemName+"\n";
        result += "isBring:" + ((isBring)?"true":"false")+"\n";

        return result;
    }
}
