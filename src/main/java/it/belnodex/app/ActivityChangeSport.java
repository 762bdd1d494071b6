/*
 * Lists the sport names from SportList and closes on the first tap, returning the tapped name, not
 * its position, so the caller must look up the index itself; leaving with Back keeps the default
 * cancelled result.
 */
package it.belnodex.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import it.belnodex.puntibasket.R;

/**
 * Lists R.array.SportList; a tap answers RESULT_OK with the chosen sport name as the result
 * intent's action.
 */
public class ActivityChangeSport extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.SportList)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent((String) l.getItemAtPosition(position)));
        finish();
    }
}
