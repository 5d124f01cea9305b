/*
 * Builds one page of a ranking category. newInstance stores the category name and a copy of the
 * series list in the fragment arguments. onCreateView reads the list back, gives it to a
 * RankingListAdapter and binds that adapter to the layout's ListView.
 */
package cn.com.telvotix.choosecar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.telvotix.R;
import cn.com.telvotix.beans.RankingInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜的一个分类页：列出该分类下的车系
 */
public class RankingListFragment extends Fragment {

    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SERIES = "series";

    public static RankingListFragment newInstance(String category, List<RankingInfoBean> series) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle b = new Bundle();
        b.putString(KEY_CATEGORY, category);
        // A null list is stored as an empty ArrayList, so the cast and setData in onCreateView
        // always get a list. Copying into an ArrayList also gives a Serializable type, whatever
        // List implementation the caller passed.
        b.putSerializable(KEY_SERIES, series != null ? new ArrayList<RankingInfoBean>(series)
                : new ArrayList<RankingInfoBean>());
        fragment.setArguments(b);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_list_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.ranking_listview);
        RankingListAdapter adapter = new RankingListAdapter(getActivity());
        adapter.setData((ArrayList<RankingInfoBean>) getArguments().getSerializable(KEY_SERIES));
        listView.setAdapter(adapter);
        return view;
    }
}
