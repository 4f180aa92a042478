package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's media and contacts providers, the host's part: Robolectric has no contacts
 * provider, and its media provider refuses this app's older MediaStore calls. Compiled for the tests
 * and the start launcher only, never into the app; one instance is registered for each authority.
 * Rows live in memory. A uri that ends in a number picks the row with that _id; a selection
 * "column=?" picks the rows whose column equals the argument. insert answers the new row's uri, and
 * getType the row's mime_type.
 */
public class MemoryProvider extends ContentProvider
{
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate()
    {
        return true;
    }

    private List<ContentValues> select(Uri uri, String selection, String[] selectionArgs)
    {
        String id = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows)
        {
            boolean idMatches = id == null || !id.matches("\\d+") || id.equals(row.getAsString("_id"));
            // This stub understands only one "column=?" with its first argument, whereas Android's
            // providers take any SQL selection.
            boolean selectionMatches = selection == null
                    || selectionArgs[0].equals(row.getAsString(selection.replace("=?", "")));
            if (idMatches && selectionMatches)
            {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // sortOrder is ignored here, so rows come back in insertion order, unlike Android's
        // providers, which sort by it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : select(uri, selection, selectionArgs))
        {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
            {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        for (ContentValues row : found)
        {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public String getType(Uri uri)
    {
        List<ContentValues> found = select(uri, null, null);
        return found.isEmpty() ? null : found.get(0).getAsString("mime_type");
    }
}
