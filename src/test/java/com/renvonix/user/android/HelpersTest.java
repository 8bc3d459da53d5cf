/*
 * Checks the app's static helpers under Robolectric: currency text from integer cents, date
 * parsing and formatting, string validation, typed lists kept in CachedData, and cursor reads
 * through SQLiteHelper. Each test calls the helpers directly and compares exact strings or lists,
 * so any change of format, locale handling or fallback value in a helper shows up here as a failed
 * equality.
 */
package com.renvonix.user.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.renvonix.user.android.common.cache.CachedData;
import com.renvonix.user.android.common.db.SQLiteHelper;
import com.renvonix.user.android.common.utils.CurrencyHelper;
import com.renvonix.user.android.common.utils.StringHelper;
import com.renvonix.user.android.common.utils.TimeHelper;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Job 17: the helpers' rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void currencyFromCents() {
        // 123456 cents is 1234.56, shown with a grouping comma and the euro sign followed by a
        // space.
        assertEquals("\u20AC 1,234.56", CurrencyHelper.getCurrencyString(123456));
        // getCurrencyNumber keeps two decimals and a leading zero and adds no symbol: 5 cents is
        // 0.05, -99 is -0.99.
        assertEquals("0.05", CurrencyHelper.getCurrencyNumber(5));
        assertEquals("-0.99", CurrencyHelper.getCurrencyNumber(-99));
        assertEquals("1.00", CurrencyHelper.getCurrencyNumber(100));
        // The struck-through form must hold the same text as getCurrencyString, with exactly one
        // StrikethroughSpan over it.
        SpannableString strike = CurrencyHelper.getCurrencyStrike(250);
        assertEquals("\u20AC 2.50", strike.toString());
        assertEquals(1, strike.getSpans(0, strike.length(), StrikethroughSpan.class).length);
    }

    @Test
    public void timesFromBackendAndChatDates() {
        // Fixed to US so that month names and AM/PM markers in the expected strings do not depend
        // on the host's locale.
        Locale.setDefault(Locale.US);
        // With six fractional digits or with none, the result is expected to be the same day,
        // written day/month/year.
        assertEquals("01/12/2026", TimeHelper.getCreatedAt("2026-12-01T23:30:00.000000"));
        assertEquals("01/12/2026", TimeHelper.getCreatedAt("2026-12-01T23:30:00"));
        // 23:59:59 must stay on the 1st: reading .999999 as 999999 milliseconds would add about
        // 16.7 minutes and roll over to the 2nd.
        assertEquals("a fraction is no millisecond count", "01/12/2026", TimeHelper.getCreatedAt("2026-12-01T23:59:59.999999"));
        assertEquals("", TimeHelper.getCreatedAt((String) null));
        // getTimestamp gives epoch seconds, not milliseconds: the string is read as UTC, one day
        // is 86400, and the .123 fraction is dropped; text it cannot parse gives 0.
        assertEquals(86400, TimeHelper.getTimestamp("1970-01-02T00:00:00.123"));
        assertEquals(0, TimeHelper.getTimestamp("yesterday"));
        // The long overload takes epoch seconds: 86400 is 2 January 1970, printed day first.
        assertEquals("02/01/1970", TimeHelper.getCreatedAt(86400L));

        // A time on the current day shows only the clock, so 15:05 becomes 03:05PM; a time on
        // another day also gets the abbreviated month with a period and the day.
        DateTime today = new DateTime().withTime(15, 5, 0, 0);
        assertEquals("03:05PM", TimeHelper.getFormattedDateFromISOString(today.toString()));
        assertEquals("Mar. 04 09:07AM", TimeHelper.getFormattedDateFromISOString(new DateTime(2020, 3, 4, 9, 7).toString()));
        // The same instant with an explicit offset and no milliseconds must give the same text, so
        // both ISO shapes have to parse.
        assertEquals("Mar. 04 09:07AM", TimeHelper.getFormattedDateFromISOString(new DateTime(2020, 3, 4, 9, 7).toString("yyyy-MM-dd'T'HH:mm:ssZZ")));
        assertEquals("", TimeHelper.getFormattedDateFromISOString("yesterday"));
    }

    @Test
    public void stringChecks() {
        // isEmpty is true only for null and zero length: a single space counts as text, and the
        // CharSequence overload treats an empty StringBuilder as empty.
        assertTrue(StringHelper.isEmpty((String) null));
        assertTrue(StringHelper.isEmpty(""));
        assertFalse(StringHelper.isEmpty(" "));
        assertTrue(StringHelper.isEmpty((CharSequence) new StringBuilder()));
        assertTrue(StringHelper.isValidEmail("ana@shop.example"));
        assertFalse(StringHelper.isValidEmail("ana@"));
        assertFalse(StringHelper.isValidEmail(null));
        // The expected values put the shortest accepted password at two characters.
        assertTrue(StringHelper.isValidPassword("ab"));
        assertFalse(StringHelper.isValidPassword("a"));
    }

    @Test
    public void preferencesHoldJsonArrays() {
        // Each typed setter and getter pair must give back the list with its order and element
        // type.
        CachedData.setArray("names", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), CachedData.getArray("names"));
        CachedData.setDoubleArray("prices", Arrays.asList(1.5, 2.0));
        assertEquals(Arrays.asList(1.5, 2.0), CachedData.getDoubleArray("prices"));
        CachedData.setBooleanArray("flags", Arrays.asList(true, false));
        assertEquals(Arrays.asList(true, false), CachedData.getBooleanArray("flags"));

        // A key that was never set reads as an empty list, not null.
        assertEquals(Collections.emptyList(), CachedData.getArray("missing"));
        CachedData.setArray("mixed", Arrays.asList("1.5", "x", "true"));
        // Elements are converted in order: "1.5" gives 1.5, "x" is no number and ends the list, so
        // "true" is never reached.
        assertEquals("a bad element ends the list", Collections.singletonList(1.5), CachedData.getDoubleArray("mixed"));
        // For booleans the first element "1.5" already fails, so nothing is kept.
        assertEquals(Collections.emptyList(), CachedData.getBooleanArray("mixed"));
        CachedData.setString("text", "not json");
        assertEquals(Collections.emptyList(), CachedData.getArray("text"));

        // A stored null reads back as empty text, not as the default passed to getString.
        CachedData.setString("nothing", null);
        assertEquals("", CachedData.getString("nothing", "default"));
        // clearAll also removes the lists set earlier, so the names list reads as empty again.
        CachedData.clearAll();
        assertEquals(Collections.emptyList(), CachedData.getArray("names"));
    }

    @Test
    public void cursorReadsWithDefaults() {
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("CREATE TABLE item (n INTEGER, big INTEGER, name TEXT)");
        // 5000000000 is beyond the int range, so getLong must read the column as a long; name is
        // stored as NULL.
        db.execSQL("INSERT INTO item VALUES (?, ?, ?)", new Object[]{7, 5000000000L, null});
        try (Cursor cursor = db.rawQuery("SELECT * FROM item", null)) {
            cursor.moveToFirst();
            assertEquals(7, SQLiteHelper.getInt(cursor, "n"));
            assertEquals(5000000000L, SQLiteHelper.getLong(cursor, "big"));
            assertEquals("NULL reads as empty", "", SQLiteHelper.getString(cursor, "name"));
            // getString also reads an INTEGER column, giving its text.
            assertEquals("7", SQLiteHelper.getString(cursor, "n"));
            // An unknown column gives 0, 0L or an empty string rather than an exception.
            assertEquals(0, SQLiteHelper.getInt(cursor, "missing"));
            assertEquals(0L, SQLiteHelper.getLong(cursor, "missing"));
            assertEquals("", SQLiteHelper.getString(cursor, "missing"));
            cursor.moveToNext();
            // After the only row the cursor has no current row, where a plain Cursor.getInt
            // throws; the helper returns its default instead.
            assertEquals("a read past the rows gives the default", 0, SQLiteHelper.getInt(cursor, "n"));
        }
        db.close();
    }
}
