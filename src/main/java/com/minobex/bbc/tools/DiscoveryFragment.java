/*
 * Builds the discovery screen from the discovery layout and wires its buttons. One button opens
 * the home drawer, one forwards to the listen query screen, and six category buttons each open a
 * course list for one row of datas. The fragment holds no state beyond that fixed table, and every
 * click reads getActivity() at the moment it happens.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.listen.ListenForwardHelper;
import com.minobex.bbc.R;
import com.minobex.bbc.Tabhome;

public class DiscoveryFragment extends Fragment {
    /**
     * Each row pairs a display label (index 0) with a type code (index 1). Row i serves button
     * btn(i+1), so the row order here must match the button order below.
     */
    String[][] datas = new String[][] { { "初中", "chuzhong" },
                    { "高中", "gaozhong" }, { "四级", "siji" }, { "六级", "liuji" },
                    { "托福", "tuofu" }, { "雅思", "yasi" } };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discovery, container, false);

        view.findViewById(R.id.woBtn).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The home instance may not exist, so the drawer is opened only
                                // when it does; otherwise the click does nothing.
                                if (Tabhome.getInstance() != null) {
                                    Tabhome.getInstance().openDrawer();
                                }
                            }
                        });

        view.findViewById(R.id.queryBtn).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                               ListenForwardHelper.toListenQuery(getActivity());
                            }
                        });
        
        
        
        View[] btnViews = new View[6] ;
        
        btnViews[0] = view.findViewById(R.id.btn1);
        btnViews[1] = view.findViewById(R.id.btn2);
        btnViews[2] = view.findViewById(R.id.btn3);
        btnViews[3] = view.findViewById(R.id.btn4);
        btnViews[4] = view.findViewById(R.id.btn5);
        btnViews[5] = view.findViewById(R.id.btn6);
        
        
        
        // Each pass copies its row into final locals, so every listener keeps its own pair; for
        // example btn3 sends type siji with its label. The loop length comes from btnViews, so
        // datas needs at least six rows.
        for(int i = 0; i < btnViews.length; i++){
            final String type = datas[i][1];
            final String typeName = datas[i][0];
            btnViews[i].setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LazyListenForwardHelper.toTataCourseListActivity(getActivity(), type, typeName);
                    
                }
            });
        }
        
        return view;
    }
}
