/*
 * Lets the user drill down through a region tree fetched from the server and returns the chosen
 * names. loadData fetches the top level and adds the first RegionFragment. Each tap in a fragment
 * calls choose with that fragment's level, which records the name, clears the deeper slots, and
 * either replaces the fragment with the region's children or, at a leaf, returns result as a
 * String[] extra under EXTRA_RESULT. result survives recreation through onSaveInstanceState, and
 * each RegionFragment reads its level and list from its arguments.
 */
package com.nortebex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortebex.android.APIBuilder;
import com.nortebex.android.APICallback;
import com.nortebex.android.R;
import com.nortebex.android.activity.base.BaseFragment;
import com.nortebex.android.activity.base.BaseTitleActivity;
import com.nortebex.android.model.Region;
import com.nortebex.android.widget.APIHelper;

import java.util.ArrayList;

public class ChooseRegionActivity extends BaseTitleActivity {

    /**
     * Slots 0 to 2 hold the names chosen at levels 0 to 2; slots below the leaf's level stay null
     * in the returned array.
     */
    private String[] result = new String[3];

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, ChooseRegionActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    public static final String EXTRA_RESULT = "result";

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, FrameLayout frameLayout,
                                       Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.activity_fragment_container,
          frameLayout, false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // After recreation the picks so far come back from the saved state, and the fragment
        // manager has restored the level shown; the list is loaded only when no level is shown.
        if (savedInstanceState != null) {
            result = savedInstanceState.getStringArray(EXTRA_RESULT);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            loadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(EXTRA_RESULT, result);
    }

    /**
     * Errors only hide progress; the screen stays empty with no message.
     */
    private void loadData() {
        APIHelper.execute(APIBuilder.create().regionList(), new APICallback<ArrayList<Region>>() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onAPIError(com.nortebex.android.model.Error error) {
                hiddenProgress();
            }

            @Override
            public void onCompleted() {
                hiddenProgress();
            }

            @Override
            public void onNext(ArrayList<Region> regions) {
                showFirstRegionList(regions);
            }
        });
    }

    /**
     * Picking at a level wipes the deeper slots so a name from an earlier path never stays in the
     * result. For example, picking P (which has children) at level 0 sets [P, null, null] and
     * shows P's children at level 1; a leaf C there then returns [P, C, null]. Levels past 2 store
     * no name but still navigate or finish.
     */
    private void choose(int level, Region region) {
        if (level == 0) {
            //选择第一级地址
            result[0] = region.getName();
            result[1] = null;
            result[2] = null;
        } else if (level == 1) {
            result[1] = region.getName();
            result[2] = null;
        } else if (level == 2) {
            result[2] = region.getName();
        }

        // A region with children becomes the title, and its sublist becomes the next level.
        if (region.hasChild()) {
            setTitle(region.getName());
            showNextRegionList(level + 1, region.getSublist());
        } else {
            // At a leaf the whole array goes back, including any null slots.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_RESULT, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showNextRegionList(int level, ArrayList<Region> subList) {
        // Replace swaps out the current level without adding it to the back stack;
        // commitAllowingStateLoss lets the commit go through even after state was saved, though
        // such a change can be lost on restore.
        getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.fragment_container, RegionFragment.newInstance(level, subList))
          .commitAllowingStateLoss();
    }

    private void showFirstRegionList(ArrayList<Region> regions) {
        // The network reply can arrive after the screen is closing, and in that case no fragment
        // is added.
        if (!isFinishing()) {
            getSupportFragmentManager()
              .beginTransaction()
              .add(R.id.fragment_container, RegionFragment.newInstance(0, regions))
              .commitAllowingStateLoss();
        }
    }


    /**
     * Shows one level of regions; being static, it can be recreated by the framework from its
     * arguments alone.
     */
    public static class RegionFragment extends BaseFragment{
        private static final String KEY_REGION_LIST = "region_list";
        private static final String KEY_LEVEL = "level";

        ArrayList<Region> mRegionList;
        private RegionAdapter mAdapter;
        /**
         * Cast of the host, so this fragment only works inside ChooseRegionActivity.
         */
        private ChooseRegionActivity mChooseRegionActivity;
        private int mLevel;


        public static RegionFragment newInstance(int level, ArrayList<Region> regionList) {
            Bundle bundle = new Bundle();
            // The list goes into the arguments as Parcelables and comes back with the fragment
            // after recreation.
            bundle.putParcelableArrayList(KEY_REGION_LIST, regionList);
            bundle.putInt(KEY_LEVEL, level);

            RegionFragment fragment = new RegionFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            mChooseRegionActivity = (ChooseRegionActivity) getSafeActivity();
            Bundle bundle = getArguments();
            mRegionList = bundle.getParcelableArrayList(KEY_REGION_LIST);
            // The default of 1 applies only if the level is missing; newInstance always sets it.
            mLevel = bundle.getInt(KEY_LEVEL, 1);
            ListView listView = (ListView) inflater.inflate(R.layout.listview, container, false);

            mAdapter = new RegionAdapter(getSafeActivity(), mRegionList);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Region region = (Region) mAdapter.getItem(position);
                    if (region != null) {
                        // Calls the host's private choose method, which is reachable because this
                        // class is nested in the activity.
                        mChooseRegionActivity.choose(mLevel, region);
                    }
                }
            });

            return listView;
        }


        public class RegionAdapter extends BaseAdapter {


            private final LayoutInflater layoutInflater;
            private final ArrayList<Region> regionList;

            public RegionAdapter(Context context, ArrayList<Region> regionList) {
                this.regionList = regionList;
                layoutInflater = LayoutInflater.from(context);
            }

            @Override
            public int getCount() {
                return regionList == null ? 0 : regionList.size();
            }

            @Override
            public Object getItem(int position) {
                // No bounds or null check here; with a null list getCount is 0, so the list never
                // asks for an item.
                return regionList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are unused, since hasStableIds keeps BaseAdapter's default of false.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Region region = (Region) getItem(position);
                ViewHolder holder = null;
                // Recycled rows keep their TextView in the tag, so findViewById runs only when a
                // row is first inflated.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_text, parent, false);
                    holder = new ViewHolder();
                    holder.textView = (TextView) convertView.findViewById(R.id.text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.textView.setText(region.getName());
                return convertView;
            }

            public class ViewHolder {
                TextView textView;
            }
        }
    }


}
