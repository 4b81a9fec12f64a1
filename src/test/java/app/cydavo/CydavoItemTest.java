/*
 * Checks CydavoItem.parseList on a JSON array that mixes three row objects with a plain string. It
 * asserts how each field is turned into display text and what a null or missing key gives.
 */
package app.cydavo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CydavoItemTest {

    @Test
    public void parsesStatusRowsAndSkipsNonObjects() throws Exception {
        // The English locale fixes the number format. 2500000 with power_unit 18 becomes "2,500",
        // and wind 7.25 becomes "7.2 m/s".
        Locale.setDefault(Locale.ENGLISH);
        ArrayList<CydavoItem> items = CydavoItem.parseList(new JSONArray("[{\"eza_name\":\"Nord\",\"eze_name\":\"WEA 1\","
                + "\"available\":1,\"status\":\"run\",\"substate\":2,\"power\":2500000,\"power_unit\":18,\"wind\":7.25,"
                + "\"errortext\":null,\"live_data\":true,\"wind_dir\":270},"
                + "\"no object\",{\"eza_name\":\"Sued\",\"available\":null,\"status\":\"stop\",\"power\":null,\"wind\":null,\"wind_dir\":90},"
                + "{\"eze_name\":\"WEA 3\",\"status\":\"run\",\"live_data\":true,\"data_date\":\"2024-05-10T06:00:00\"}]"));

        // Four array entries give three items, because the string entry is skipped.
        assertEquals(3, items.size());
        CydavoItem first = items.get(0);
        assertEquals("WEA 1 | Nord", first.title);
        assertEquals("run:2", first.statusText);
        assertEquals("2,500", first.powerText);
        assertEquals("7.2 m/s", first.windText);
        // A null errortext becomes an empty string.
        assertEquals("", first.errorText);
        assertEquals(270, first.windDir);
        CydavoItem second = items.get(1);
        // Without eze_name the title is the park alone. A null availability gives -1 and a null
        // power gives empty text.
        assertEquals("Sued", second.title);
        assertEquals(-1, second.availability);
        assertEquals("", second.powerText);
        // no live_data key: the rest of the row is still read
        assertEquals(90, second.windDir);
        // no park name: the rest of the row is still read
        CydavoItem third = items.get(2);
        assertEquals("run", third.statusText);
        assertEquals("2024-05-10T06:00:00", third.dataDate);
    }
}
