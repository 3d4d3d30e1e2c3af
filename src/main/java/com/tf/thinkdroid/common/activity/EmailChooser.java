/*
 * Lists every email address stored in the device contacts as a multi-select list sorted by display
 * name, and returns the chosen names and addresses to the caller. onCreate applies the optional
 * "title" and "text" extras, fills objects through collectEmail, and then wraps that list in
 * EmailItemAdapter. Each EmailEntry's check flag holds the selection state. A row tap or a
 * checkbox tap flips that flag, and getView rebinds the checkbox from it. The choose button's
 * onClick gathers the checked entries into two parallel lists, attaches them to the launching
 * intent and finishes with RESULT_OK.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Contacts application's email data chooser
 */
public class EmailChooser extends ListActivity implements OnClickListener, Fragile {
    public static final String INTENT_ACTION = "com.tf.intent.action.CHOOSE_EMAIL";
    /**
     * Keys for the two result lists, which are parallel: index i of the name list belongs to the
     * same entry as index i of the email list.
     */
    public static final String EXTRA_RETURN_NAMELIST = "name_string_array_list";
    public static final String EXTRA_RETURN_EMAILLIST = "email_string_array_list";

    ///////////////////////////////////////////////////////////////////
    ///// private variables
    private ListView listView;
    /**
     * Built over objects, so both refer to the same EmailEntry instances and flipping check
     * through the adapter is seen everywhere.
     */
    private ArrayAdapter<EmailEntry> adapter;
    private ArrayList<EmailEntry> objects;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFActivity.initZenrefen(this);

        // set contents
        setContentView(R.layout.contacts_email_list);
        // Must exist before collectEmail runs, because that method only appends to it.
        this.objects = new ArrayList<EmailEntry>();

        // get information from intent
        Intent intent = getIntent();
        if (intent != null) {
            // set the title
            String title = intent.getStringExtra("title");
            if (title != null) {
                setTitle(title);
            }
            // set the choose button
            Button choose = (Button) findViewById(R.id.choose);
            // The listener is set only inside the intent check, together with the optional title
            // and button-text extras.
            choose.setOnClickListener(this);
            String text = intent.getStringExtra("text");
            if (text != null) {
                choose.setText(text);
            }
        }

        // collect email entries
        collectEmail();

        // bind the adapter, collection of email
        this.adapter = new EmailItemAdapter(this, objects);
        // The adapter is created after collectEmail has filled objects, so all rows appear without
        // a change notification.
        setListAdapter(adapter);

        // setting list view
        this.listView = getListView();
        listView.setItemsCanFocus(false);
        // Multiple choice mode is set, but onClick reads the selection from EmailEntry.check, not
        // from the list view's checked positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Flips the model flag first, then sets the visible checkbox directly so the row matches
        // without a rebind.
        EmailEntry em = adapter.getItem(position);
        em.check = !em.check;
        super.onListItemClick(l, v, position, id);
        ((CheckBox)v.findViewById(R.id.check)).setChecked(em.check);
    }

    /**
     * Email Data
     */
    static class EmailEntry {
        /**
         * Key for the contact's photo lookup and for bitmapCache, so several addresses of one
         * contact share one decoded photo.
         */
        int contactId;
        String name;
        String email;
        boolean check;
        /**
         * ArrayAdapter puts this text into the R.id.email view, so the row shows the address.
         */
        public String toString() {
            return email;
        }
    };


    private class EmailItemAdapter extends ArrayAdapter<EmailEntry> implements OnClickListener {

        /**
         * Contact photo cache
         */
        private SparseArray<SoftReference<Bitmap>> bitmapCache = null;


        /**
         * Constructor
         */
        public EmailItemAdapter(Context context, ArrayList<EmailEntry> objects) {
            super(context, R.layout.contacts_email_list_item, R.id.email, objects);
            bitmapCache = new SparseArray<SoftReference<Bitmap>>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmailEntry e = getItem(position);
            // super.getView reuses convertView and fills only the email text, so the name,
            // checkbox and photo are reset below; otherwise a recycled row would keep the previous
            // entry's values.
            View v = super.getView(position, convertView, parent);

            // set the name
            TextView tv = (TextView)v.findViewById(R.id.name);
            tv.setText(e.name);
            CheckBox cb = (CheckBox)v.findViewById(R.id.check);
            cb.setChecked(e.check);
            // The listener finds its entry by the view's position instead of capturing e, so a
            // recycled checkbox still toggles the row it now shows.
            cb.setOnClickListener(this);

            // set the image
            ImageView imv = (ImageView)v.findViewById(R.id.photo);
            Bitmap bm = null;
            // The SoftReference lets the bitmap be reclaimed under memory pressure; ref.get() then
            // returns null and the photo is decoded again.
            SoftReference<Bitmap> ref = bitmapCache.get(e.contactId);
            if (ref != null) {
                bm = ref.get();
            }

            // get the bitmap
            if (bm == null)
            {
                // get the contact uri
                Uri contactElementUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, e.contactId);
                InputStream ins = Contacts.openContactPhotoInputStream(getContentResolver(), contactElementUri);
                // A null stream means the contact has no photo: nothing is cached and the default
                // icon is shown.
                if (ins != null) {
                    // If decoding yields null, the cached reference holds null and acts like a
                    // cleared entry on the next bind.
                    bm = BitmapFactory.decodeStream(ins);
                    bitmapCache.put(e.contactId, new SoftReference<Bitmap>(bm));
                }
            }

            // set the image to the view
            if (bm != null) {
                imv.setImageBitmap(bm);
            } else {
                // set default icon
                imv.setImageResource(R.drawable.ic_contact_list_picture);
            }

            return v;
        }

        public void onClick(View v) {
            int position = listView.getPositionForView(v);
            // Only the model flag is flipped, because the CheckBox has already toggled its own
            // checked state on click.
            adapter.getItem(position).check = !adapter.getItem(position).check;
        }

    }


    /**
     * Get all email addresses
     */
    private void collectEmail() {
        Uri uri = Data.CONTENT_URI;
        String[] projection = new String[] {
                Data._ID,
                Data.CONTACT_ID,
                Data.MIMETYPE,
                Data.DATA1,
                Data.DISPLAY_NAME
        };
        // Keeps only email rows of the Data table; DATA1 in the projection holds the address for
        // that mimetype.
        String selection = "mimetype=\"" + Email.CONTENT_ITEM_TYPE + "\"";
        String sortOrder = Data.DISPLAY_NAME + " ASC";

        // The cursor is managed by the activity. If it is null, objects stays empty and the choose
        // button returns two empty lists.
        Cursor c = managedQuery(uri, projection, selection, null,
                sortOrder);
        // if available
        if (c != null)
        {
            // get column indices
            int nColSearchKey = c.getColumnIndexOrThrow(Data.CONTACT_ID);
            int nColDisplayName = c.getColumnIndexOrThrow(Data.DISPLAY_NAME);
            int nColNumber = c.getColumnIndexOrThrow(Data.DATA1);
            int i = 0;
            int count = c.getCount();
            // One entry is made per data row, so a contact with two addresses appears twice with
            // the same name and contactId.
            for (i = 0; i < count; i++) {
                c.moveToPosition(i);

                // make emailData
                EmailEntry e = new EmailEntry();
                // search key
                e.contactId = c.getInt(nColSearchKey);
                // Name
                e.name = c.getString(nColDisplayName);
                // Email
                String number = c.getString(nColNumber);
                e.email = number;

                // put
                objects.add(e);
            }
        }
    }

    /**
     * Listener for choice button
     */
    public void onClick(View v) {
        // name list
        ArrayList<String> alName = new ArrayList<String>();
        // email list
        ArrayList<String> alEmail = new ArrayList<String>();

        // loop all items and get checked items
        int size = adapter.getCount();
        // Walks the list in adapter order, so the results come back sorted by display name.
        for (int i = 0; i < size; i++) {
            boolean check = adapter.getItem(i).check;
            if(check) {
                EmailEntry e = adapter.getItem(i);
                alName.add(e.name);
                alEmail.add(e.email);
            }
        }

        /// compose the result
        Intent intent = getIntent();
        // The result goes onto the launching intent itself, so any extras the caller sent also
        // come back.
        intent.putStringArrayListExtra(EXTRA_RETURN_NAMELIST, alName);
        intent.putStringArrayListExtra(EXTRA_RETURN_EMAILLIST, alEmail);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

}
