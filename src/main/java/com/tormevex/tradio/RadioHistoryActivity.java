/*
 * Shows the radios returned by the radio data manager's history and, when one is tapped, opens the
 * radio player for it and closes itself. The adapter starts empty in onCreate and is filled in
 * onResume, so the rows are read from the data manager each time the screen comes to the front.
 * The description text is shown only when the adapter ends up with no rows.
 */
package com.tormevex.tradio;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.minobex.bbc.tools.RadioAdapter;
import com.minobex.bbc.tools.VoaRadioBrowserActivity;
import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;

import java.util.ArrayList;

/** The radios heard, the latest first; a tap plays one. */
public class RadioHistoryActivity extends ETActivity {

    private RadioAdapter<Radio> adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_list);
        ((TextView) findViewById(R.id.title)).setText("收听历史");
        desc = (TextView) findViewById(R.id.desc);
        ListView listView = (ListView) findViewById(R.id.xListView);
        // Starts with an empty list; rows arrive in onResume.
        adapter = new RadioAdapter<Radio>(this, new ArrayList<Radio>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Radio radio = adapter.getItem(position);
                // A position without an item gives no radio, and then nothing opens.
                if (radio != null) {
                    VoaRadioBrowserActivity.open(radio, RadioHistoryActivity.this);
                    // Closing after the player opens takes the history screen off the back stack.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.addAll(RadioDataMan.getDataMan().listHistory());
        // With zero rows the description text stands in for the empty list; otherwise it is hidden
        // and takes no space.
        desc.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
