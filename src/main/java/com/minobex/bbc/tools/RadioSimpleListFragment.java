/*
 * Loads the radio station list once per fragment instance, on its first resume. Cached JSON from
 * preferences is shown first, then the server result from BbcDataMan. Both go through refreshData,
 * which adds only non-empty lists and hides the empty-state text. If the fetch ends with no rows
 * at all, that text is set to say the list is empty.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.BbcDataMan;
import com.minobex.bbc.R;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.Radio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The radio page of the home screen: the stations of the radio mall, first from the copy
 * BbcDataMan.listTingliIndex cached, then from the server. A tap opens the radio player.
 */
public class RadioSimpleListFragment extends Fragment {
    private RadioAdapter<Radio> mAdapter;
    private TextView desc;
    /**
     * Keeps later resumes from reloading; a new fragment instance loads again.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radio_simple_list, container, false);
        desc = (TextView) view.findViewById(R.id.desc);
        ListView listView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new RadioAdapter<Radio>(getActivity(), new ArrayList<Radio>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Radio radio = mAdapter.getItem(position);
                // Rows without a category are section headers, not stations.
                if (radio != null && radio.getCategory() != null) {
                    VoaRadioBrowserActivity.open(radio, getActivity());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            loadCache();
            onLoad();
        }
    }

    private void loadCache() {
        // An empty string means nothing was cached, so parsing is skipped.
        String json = SuperDataMan.getPref("radio_mall_index_cache", "");
        if (!TextUtils.isEmpty(json)) {
            // Gson reads the cache into a plain Map, and ReflectionUtil then turns it into Radio
            // rows.
            Map map = ETMan.getManager().getGson().fromJson(json, Map.class);
            refreshData(ReflectionUtil.fillMapByReflect(Radio.class, map));
        }
    }

    private void onLoad() {
        BbcDataMan.getDataMan().listTingliIndex(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // A failed parse gives a map without "datas"; the shown rows stay then.
                List<Radio> radios = (List<Radio>) ((Map) result).get("datas");
                refreshData(radios);
                // This check runs after refreshData, so the empty text is set only when neither
                // the cache nor this result gave rows.
                if (mAdapter.getCount() == 0) {
                    desc.setText("当前列表没有内容");
                }
            }

            @Override
            public void onFail(Object tag, String error) {
                // On failure the cached rows, if any, stay on screen; the text appears only when
                // there are none.
                if (mAdapter.getCount() == 0) {
                    desc.setText("当前列表没有内容");
                }
            }
        });
    }

    private void refreshData(List<Radio> radios) {
        if (radios != null && radios.size() > 0) {
            mAdapter.addAll(radios);
            // Hidden as soon as any rows arrive; nothing here shows it again.
            desc.setVisibility(View.GONE);
        }
    }
}
