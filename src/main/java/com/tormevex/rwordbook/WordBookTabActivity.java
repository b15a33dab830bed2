/*
 * Word book screen: words is the list the adapter shows, and refresh refills it from
 * WordBookDataMan after each add or removal, so the stored book stays the source of what is shown.
 * The add button hands the raw input to addWord, which trims it and rejects empty or duplicate
 * words.
 */
package com.tormevex.rwordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.etool.tips.TipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The word book: type a word and add it; a long press on a word removes it.
 */
public class WordBookTabActivity extends ETActivity {
    /**
     * Final because the adapter holds this same list object; refresh must change it in place
     * rather than replace it.
     */
    private final List<String> words = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private EditText wordInput;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_activity);
        wordInput = (EditText) findViewById(R.id.wordInput);
        emptyText = (TextView) findViewById(R.id.emptyText);
        ListView list = (ListView) findViewById(R.id.wordList);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, words);
        list.setAdapter(adapter);
        findViewById(R.id.addWordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addWord returns false for an empty or already stored word, and the input is then
                // kept so the user can edit it.
                if (WordBookDataMan.getDataMan().addWord(wordInput.getText().toString())) {
                    wordInput.setText("");
                    refresh();
                } else {
                    TipUtils.showToast("请输入生词本中还没有的单词");
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The removal goes to the stored book first; words still holds the old list until
                // refresh, so words.get(position) in the toast still names the removed word.
                WordBookDataMan.getDataMan().removeWord(words.get(position));
                TipUtils.showToast("已删除 " + words.get(position));
                refresh();
                // Returning true consumes the long press so that no item click follows it.
                return true;
            }
        });
        refresh();
    }

    private void refresh() {
        words.clear();
        words.addAll(WordBookDataMan.getDataMan().listWords());
        adapter.notifyDataSetChanged();
        // The empty hint shows only when the book holds no words.
        emptyText.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
