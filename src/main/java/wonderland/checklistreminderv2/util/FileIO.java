package wonderland.checklistreminderv2.util;

import android.os.Environment;

import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wonderland.checklistreminderv2.classes.Event;
import wonderland.checklistreminderv2.classes.Item;
import wonderland.checklistreminderv2.data.DatabaseManager;

public class FileIO {
    // Parameter
    /**
     *
     *  E_ID - rowId, E_NAME - eventName, E_DATE - dateStr, E_IS_NEED_REMIND - needRemind, E_REMIND_DATE_TIME - remindDateTimeStr
     *  /. E_IS_REMINDED - isReminded, I_ID - rowId, I_E_ID - eventInfoRowId, I_NAME - itemName, I_IS_BRING - isBring
     */
    static private String[] TITLE = {"EventId", "EventName", "Date",
            "IsNeedReminded", "RemindDateTime", "IsReminded",
            "ItemId", "eventId", "ItemName", "IsBring"};
    private static String CSV_FILE_EXTENSION = ".csv";
    private static String CSV_FILE_NAME_PREFIX = "ChecklistReminder";
    public static String FOLDER_NAME = "ChecklistReminder";
    private static String TRUE = "1";
    private static String FALSE = "0";

    // File Read
    public static ArrayList<String[]> importCsv(String fileName, String csvPath) throws IOException {
        // The last argument skips one line, the title row that convertToCsvData writes first, so
        // the returned rows hold data only.
        CSVReader reader = new CSVReader(new FileReader(new File(csvPath + "/" + fileName)), ',', '\"', 1);
        List csvData = reader.readAll();
        reader.close();
        return new ArrayList<String[]>(csvData);
    }

    public static ArrayList<String[]> importCsv(File file) throws IOException{
        CSVReader reader = new CSVReader(new FileReader(file), ',', '\"', 1);
        List csvData = reader.readAll();
        reader.close();
        return new ArrayList<String[]>(csvData);
    }

    /**
     * generate csv file name with date/time suffix
     *      - ChecklistReminder
     * @return String file name for generate csv file
     */
    public static String genCsvName(){
        // The timestamp has 14 digits down to the second, so two exports within the same second
        // get the same name.
        String name = CSV_FILE_NAME_PREFIX + getCurrentDateTimeString();

        name += CSV_FILE_EXTENSION;

        return name;
    }

    /**
     * Generate csv file path
     *      - new folder
     * @return String csvPath, If can't create folder return null
     */
    public static String genCsvPath(){
        String csvPath = Environment.getExternalStorageDirectory().toString() + "/" + FOLDER_NAME + "/";

        File folder = new File(csvPath);

        // Make new folder if folder is not exist
        if(!folder.exists()){
            // mkdir creates only this last folder, not missing parents; null tells callers there
            // is no folder to write into.
            if(!folder.mkdir()){
                // If can't create folder
                return null;
            }
        }

        return csvPath;
    }

    public static String getCurrentDateTimeString(){
        // get Calendar
        Calendar mCalendar = Calendar.getInstance();

        // Date/Time set in mask
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");

        return dateformat.format(mCalendar.getTime());
    }

    // File Write
    public static void exportCsv(String fileName, String csvPath, ArrayList<String[]> csvContent) throws IOException{
        try {
            // FileWriter replaces an existing file of the same name.
            CSVWriter writer = new CSVWriter(new FileWriter(new File(csvPath + "/" + fileName)));
            for(int i=0; i < csvContent.size(); i++)
                writer.writeNext(csvContent.get(i));

            writer.close();
        } catch (IOException e) {
            // The stack trace is printed and the exception rethrown, so callers still see the
            // failure.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Write File Module
     */
    public static void writeFile(String folderPath, String fileName, String content){
        // Make new folder if folder is not exist
        File folder = new File(folderPath);

        if(!folder.exists()){
            // The mkdir result is not checked. If the folder is still missing, opening the stream
            // below throws FileNotFoundException, which is only printed.
            folder.mkdir();
        }

        // Write the file
        try {
            File file = new File(folderPath + "/" + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset; readFile decodes with the same default.
            byte[] data = content.getBytes();
            fos.write(data);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read File Module
     */
    public static String readFile(String folderPath, String fileName){
        File file = new File(folderPath + "/" + fileName);
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(file);
            // For a local file available() gives the bytes left to read, so one buffer normally
            // holds the whole file.
            byte[] data = new byte[fis.available()];
            // A zero-length buffer reads 0 bytes, so stop on anything but a positive count
            while (fis.read(data) > 0) {
                text.append(new String(data));
            }
            fis.close();

            // An empty file gives an empty string; null means the file could not be opened or
            // read.
            return text.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean deleteFile(String folderPath, String fileName){
        File file = new File(folderPath + "/" + fileName);

        // True means only that the file existed beforehand.
        if(file.exists()){
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 1.Tranlate Event To Array
     *      Main:
     *      - Event::getRowId, Event::getEventName, Event::getDateStr, Event::isNeedRemind,
     *      -/. Event::getRemindDateTimeStr, Event::isReminded
     *      Sub:
     *      - E_ID - rowId, E_NAME - eventName, E_DATE - dateStr, E_IS_NEED_REMIND - needRemind,
     *      -/. E_REMIND_DATE_TIME - remindDateTimeStr, E_IS_REMINDED - isReminded.
     * 2.Translate Item Array To Array
     *      Main:
     *      - Item::getRowId, Item::getEventInfoRowId, Item::getItemName, Item::isBring
     *      Sub:
     *      - I_ID - rowId, I_E_ID - eventInfoRowId, I_NAME - itemName, I_IS_BRING - isBring
     */
    public static ArrayList<String[]> getCsvData(DatabaseManager dbManager, ArrayList<Integer> eventIdList){
        try{
            // Any exception from the database becomes a null result, so callers must check for
            // null.
            ArrayList<Event> eventList = dbManager.getEvents(eventIdList);
            ArrayList<Item> itemList = dbManager.getItemsWithEventIds(eventIdList);
            ArrayList<String[]> csvData = convertToCsvData(eventList, itemList);

            return csvData;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Row i pairs the i-th event with the i-th item only by position; an item belongs to the event
     * named in its own eventId column. The row count is the longer list, so 2 events and 5 items
     * give the title plus 5 rows, the last 3 with empty event columns.
     */
    private static ArrayList<String[]> convertToCsvData(ArrayList<Event> eventList, ArrayList<Item> itemList){
        ArrayList<String[]> csvData = new ArrayList<>();

        int max = eventList.size();
        if(itemList.size() > max){
            max = itemList.size();
        }
        // Add CSV Title
        csvData.add(TITLE);

        // Set all
        for(int i=0; i < max; i++){
            String[] csvTemp = new String[TITLE.length];

            try{
                csvTemp[0] = "" + eventList.get(i).getRowId();
                csvTemp[1] = eventList.get(i).getEventName();
                csvTemp[2] = eventList.get(i).getDateStr();
                // Booleans are stored as "1" and "0", the values convertToObject compares against.
                csvTemp[3] = eventList.get(i).isNeedRemind() ? TRUE : FALSE;
                csvTemp[4] = eventList.get(i).getRemindDateTimeStr();
                csvTemp[5] = eventList.get(i).isReminded() ? TRUE : FALSE;
            }catch(IndexOutOfBoundsException e){
                csvTemp[0] = null;
                csvTemp[1] = null;
                csvTemp[2] = null;
                csvTemp[3] = null;
                csvTemp[4] = null;
                csvTemp[5] = null;
            }

            try{
                csvTemp[6] = "" + itemList.get(i).getRowId();
                csvTemp[7] = "" + itemList.get(i).getEventInfoRowId();
                csvTemp[8] = itemList.get(i).getItemName();
                csvTemp[9] = itemList.get(i).isBring() ? TRUE : FALSE;
            }catch(IndexOutOfBoundsException e){
                csvTemp[6] = null;
                csvTemp[7] = null;
                csvTemp[8] = null;
                csvTemp[9] = null;
            }

            csvData.add(csvTemp);
        }

        return csvData;
    }

    /**
     * Import CSV Data to DataBaseManager
     * If Import CSV success, will return ArrayList<Event>, but if failed
     * Will return null.
     * Be careful of Null Point when you use the return value
     *
     * @param dbManager
     * @param csvData
     * @return ArrayList<Event> if success, null if failed
     */
    public static ArrayList<Event> csvDataToDB(DatabaseManager dbManager, ArrayList<String[]> csvData){
        ArrayList<Event> returnEventList = new ArrayList<>();

        boolean success = true;
        try{
            // A malformed row makes convertToObject throw, which counts as a failed import.
            ArrayList<Object> importData = convertToObject(csvData);
            // The casts rely on convertToObject putting events at index 0 and items at index 1.
            returnEventList = dbManager.importCsvData((ArrayList<Event>)importData.get(0), (ArrayList<Item>)importData.get(1));
            success = returnEventList != null;
        } catch(Exception e){
            success = false;
        }

        // Null means reading the rows or the database import threw, or the import returned null.
        return success ? returnEventList : null;
    }

    /**
     * Translate CSV Data to DataBaseManager Type
     *              E_ID - rowId, E_NAME - eventName, E_DATE - dateStr, E_IS_NEED_REMIND - needRemind,
     *                      -/. E_REMIND_DATE_TIME - remindDateTimeStr, E_IS_REMINDED - isReminded,
     *                          I_ID - rowId, I_E_ID - eventInfoRowId, I_NAME - itemName, I_IS_BRING - isBring
     * @param csvTemp
     * @return ArrayList<Object>, index 0 is ArrayList<Event>, index 1 is ArrayList<Item>
     */
    public static ArrayList<Object> convertToObject(ArrayList<String[]> csvTemp){
        // Save Temp event data -> returnEventList
        ArrayList<Event> returnEventList = new ArrayList<>();

        // Save Temp Item data to returnItemList
        ArrayList<Item> returnItemList = new ArrayList<>();

        /**
         * Target csvTemp
         *          TITLE = {"EventId", "EventName", "Date",
         *            "IsNeedReminded", "RemindDateTime", "IsReminded",
         *            "ItemId", "eventId", "ItemName", "IsBring"};
         */
        for(int i=0; i < csvTemp.size(); i++){

            // Every event column must be non-null and non-empty, or the row adds no event. Each
            // row needs at least ten fields, as laid out by TITLE.
            if(
            csvTemp.get(i)[0] != null && csvTemp.get(i)[1] != null && csvTemp.get(i)[2] != null &&
            csvTemp.get(i)[3] != null && csvTemp.get(i)[4] != null && csvTemp.get(i)[5] != null &&
            !csvTemp.get(i)[0].equals("") && !csvTemp.get(i)[1].equals("") &&
            !csvTemp.get(i)[2].equals("") && !csvTemp.get(i)[3].equals("") &&
            !csvTemp.get(i)[4].equals("") && !csvTemp.get(i)[5].equals("")){
                // Integer.parseInt throws NumberFormatException on a non-numeric id, and the
                // exception leaves this method.
                int rowId = Integer.parseInt(csvTemp.get(i)[0]);
                String eventName = csvTemp.get(i)[1];
                String dateStr = csvTemp.get(i)[2];
                // Only the exact string "1" reads as true; any other value reads as false.
                boolean needRemind = csvTemp.get(i)[3].equals(TRUE);
                String remindDateTimeStr = csvTemp.get(i)[4];
                boolean isReminded = csvTemp.get(i)[5].equals(TRUE);

                Event eventTemp = new Event(rowId, eventName, dateStr, needRemind, remindDateTimeStr, isReminded);

                returnEventList.add(eventTemp);
            }

            // The item group is checked on its own, so one row can yield an event, an item, both
            // or neither.
            if(
            csvTemp.get(i)[6] != null && csvTemp.get(i)[7] != null && csvTemp.get(i)[8] != null &&
            csvTemp.get(i)[9] != null && !csvTemp.get(i)[6].equals("") && !csvTemp.get(i)[7].equals("") &&
            !csvTemp.get(i)[8].equals("") && !csvTemp.get(i)[9].equals("")) {
                int rowId = Integer.parseInt(csvTemp.get(i)[6]);
                int eventInfoRowId = Integer.parseInt(csvTemp.get(i)[7]);
                String itemName = csvTemp.get(i)[8];
                boolean isBring = csvTemp.get(i)[9].equals(TRUE);
                Item item = new Item(rowId, eventInfoRowId, itemName, isBring);
                returnItemList.add(item);
            }

        }

        // The order is fixed: events at index 0, items at index 1. csvDataToDB and the getters
        // below rely on it.
        ArrayList<Object> returnObject = new ArrayList<>();

        returnObject.add(returnEventList);
        returnObject.add(returnItemList);

        return returnObject;
    }

    /**
     * Get ArrayList<Event> from ArrayList<Object>,
     * will return null if failed.
     * Be careful of Null Point when you use the return value, Every time.
     *
     * @param object
     * @return ArrayList<Event>
     */
    public static ArrayList<Event> getEventsFromObjArr(ArrayList<Object> object){
        ArrayList<Event> eventList = null;
        try{
            // A null or empty list returns null; the element type inside the list is not checked
            // here.
            eventList = (ArrayList<Event>)object.get(0);
        }catch(Exception e){
            return null;
        }

        return eventList;
    }

    /**
     * Get ArrayList<Item> from ArrayList<Object>,
     * will return null if failed.
     * Be careful of Null Point when you use the return value, Every time.
     *
     * @param object
     * @return ArrayList<Item>
     */
    public static ArrayList<Item> getItemsFromObjArr(ArrayList<Object> object) {
        ArrayList<Item> itemList = null;

        try {
            // Items are expected at index 1, where convertToObject puts them; a list shorter than
            // two returns null.
            itemList = (ArrayList<Item>) object.get(1);
        } catch (Exception e) {
            return null;
        }

        return itemList;
    }
}
